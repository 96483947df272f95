/*
 * Serializable record of one camel: identity fields (id, registration id, name, microchip and neck
 * number), status flags such as banned, locked, forbidden, qualified and registered with their
 * messages, and display data like owner, duration and vote count. Accessors store and return
 * values as given, with no checks. equals and hashCode use the same five identity fields, so
 * instances can serve as keys in hash-based collections as long as those five are not changed
 * after insertion.
 */
package ae.quadebex.smartrace.models;

import java.io.Serializable;

public class Camel implements Serializable {
    private int camelId;

    /**
     * isBanned() and isIsBanned() return the same field, and setBanned and setIsBanned both write
     * it, so either pair gives the same result.
     */
    public boolean isBanned() {
        return isBanned;
    }

    public void setBanned(boolean banned) {
        isBanned = banned;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public String getLockMessage() {
        return lockMessage;
    }

    /**
     * These are plain fields like the rest: booleans start false and strings start null until a
     * setter runs.
     */
    private boolean isBanned;
    private boolean isLocked;
    private String lockMessage;

    private String camelName;
    private String microChipNumber;
    private int registrationId;
    private String breed;
    private String age;
    private String gender;
    private boolean isSelfTrained;
    private boolean isRegistered;
    private boolean isForbidden;
    private String forbiddenMessage;

    private boolean isQualified;
    private String neckNumber;
    private String ownerName;

    private String duration;
    private int voteCount;
    private boolean isLast;

    public int getCamelId() {
        return camelId;
    }

    public void setCamelId(int camelId) {
        this.camelId = camelId;
    }

    public String getCamelName() {
        return camelName;
    }

    public void setCamelName(String camelName) {
        this.camelName = camelName;
    }

    public String getMicroChipNumber() {
        return microChipNumber;
    }

    public void setMicroChipNumber(String microChipNumber) {
        this.microChipNumber = microChipNumber;
    }

    public String getBreed() {
        return breed;
    }

    public void setBreed(String breed) {
        this.breed = breed;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isIsSelfTrained() {
        return isSelfTrained;
    }

    public void setIsSelfTrained(boolean isSelfTrained) {
        this.isSelfTrained = isSelfTrained;
    }

    public boolean isIsRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    public boolean isIsForbidden() {
        return isForbidden;
    }

    public void setIsForbidden(boolean isForbidden) {
        this.isForbidden = isForbidden;
    }

    public String getForbiddenMessage() {
        return forbiddenMessage;
    }

    public void setForbiddenMessage(String forbiddenMessage) {
        this.forbiddenMessage = forbiddenMessage;
    }

    public boolean isIsBanned() {
        return isBanned;
    }

    public void setIsBanned(boolean isBanned) {
        this.isBanned = isBanned;
    }

    public boolean isIsQualified() {
        return isQualified;
    }

    public void setIsQualified(boolean isQualified) {
        this.isQualified = isQualified;
    }

    public String getNeckNumber() {
        return neckNumber;
    }

    public void setNeckNumber(String neckNumber) {
        this.neckNumber = neckNumber;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(int registrationId) {
        this.registrationId = registrationId;
    }

    public void setLast(boolean last) {
        this.isLast = last;
    }

    public boolean isLast() {
        return this.isLast;
    }


    /**
     * Equality looks only at camelId, registrationId, camelName, microChipNumber and neckNumber,
     * so two camels that differ only in flags, messages, vote count or the other text fields
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null and accepts subclasses of Camel.
        if (!(o instanceof Camel)) return false;

        Camel camel = (Camel) o;

        if (camelId != camel.camelId) return false;
        if (registrationId != camel.registrationId) return false;
        // Two null names match, but a null name never matches a non-null one; the same pattern
        // covers microChipNumber and neckNumber.
        if (camelName != null ? !camelName.equals(camel.camelName) : camel.camelName != null)
            return false;
        if (microChipNumber != null ? !microChipNumber.equals(camel.microChipNumber) : camel.microChipNumber != null)
            return false;
        return neckNumber != null ? neckNumber.equals(camel.neckNumber) : camel.neckNumber == null;
    }

    @Override
    public int hashCode() {
        // The hash starts from camelId and folds in the three strings and then registrationId with
        // multiplier 31, with null strings adding 0. For camelId 7, all strings null and
        // registrationId 2, the steps are 7, 217, 6727, 208537 and then 6464649. Large values wrap
        // by int overflow, which does not affect hashing.
        int result = camelId;
        result = 31 * result + (camelName != null ? camelName.hashCode() : 0);
        result = 31 * result + (microChipNumber != null ? microChipNumber.hashCode() : 0);
        result = 31 * result + (neckNumber != null ? neckNumber.hashCode() : 0);
        result = 31 * result + registrationId;
        return result;
    }
}
