/*
 * Serializable description of a race round: identity, breed, gender, prize, status text and
 * numeric status, video links, camel total, its camels and the winning camel, plus self-trained,
 * best-timing and vote-allowed flags. Accessors store and return values unchanged. The only
 * derived value is getFormattedDate, which turns the raw excecutionDate string into an
 * Arabic-locale day, month name and year.
 */
package ae.quadebex.smartrace.models;

import ae.quadebex.smartrace.utils.Constants;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Round implements Serializable {
    private int roundId;
    private String roundName;
    private String breed;
    private String gender;
    private String prize;
    private String roundStatus;
    private String videoImage;
    private String videoURL;
    /**
     * roundStatusId is set independently of the roundStatus text, and nothing here keeps the two
     * consistent.
     */
    private int roundStatusId;

    private int totalCamels;
    private int mobileRegistrationStatus;
    private Camel camelWon;
    private boolean isSelfTrained;
    private boolean isBestTiming;

    public int getRoundId() {
        return roundId;
    }

    public void setRoundId(int roundId) {
        this.roundId = roundId;
    }

    public String getRoundName() {
        return roundName;
    }

    public void setRoundName(String roundName) {
        this.roundName = roundName;
    }

    public String getBreed() {
        return breed;
    }

    public void setBreed(String breed) {
        this.breed = breed;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getRoundStatus() {
        return roundStatus;
    }

    public void setRoundStatus(String roundStatus) {
        this.roundStatus = roundStatus;
    }

    public int getRoundStatusId() {
        return roundStatusId;
    }

    public void setRoundStatusId(int roundStatusId) {
        this.roundStatusId = roundStatusId;
    }

    public int getMobileRegistrationStatus() {
        return mobileRegistrationStatus;
    }

    public void setMobileRegistrationStatus(int mobileRegistrationStatus) {
        this.mobileRegistrationStatus = mobileRegistrationStatus;
    }

    public int getTotalCamels() {
        return totalCamels;
    }

    public void setTotalCamels(int totalCamels) {
        this.totalCamels = totalCamels;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public boolean isIsSelfTrained() {
        return isSelfTrained;
    }

    public void setIsSelfTrained(boolean isSelfTrained) {
        this.isSelfTrained = isSelfTrained;
    }

    public Camel getCamelWon() {
        return camelWon;
    }

    public void setCamelWon(Camel camelWon) {
        this.camelWon = camelWon;
    }

    public List<Camel> getCamels() {
        return camels;
    }

    public void setCamels(List<Camel> camels) {
        this.camels = camels;
    }

    /**
     * Java serialization writes this list along with the Round, so the List instance stored here
     * must itself be serializable, otherwise writeObject throws NotSerializableException.
     */
    private List<Camel> camels;

    /**
     * isSelfTrained() and isIsSelfTrained() read one field, which setSelfTrained and
     * setIsSelfTrained both write.
     */
    public boolean isSelfTrained() {
        return isSelfTrained;
    }

    public String getExcecutionDate() {
        return excecutionDate;
    }

    public void setExcecutionDate(String excecutionDate) {
        this.excecutionDate = excecutionDate;
    }

    /**
     * Expected in the Constants.DATE_TIME form yyyy-MM-dd'T'HH:mm:ss, because getFormattedDate
     * parses it with that pattern.
     */
    private String excecutionDate;

    public boolean isVoteAllowed() {
        return isVoteAllowed;
    }

    public void setVoteAllowed(boolean voteAllowed) {
        isVoteAllowed = voteAllowed;
    }

    private boolean isVoteAllowed;

    public void setSelfTrained(boolean selfTrained) {
        isSelfTrained = selfTrained;
    }

    public boolean isBestTiming() {
        return isBestTiming;
    }

    public void setBestTiming(boolean bestTiming) {
        isBestTiming = bestTiming;
    }

    /**
     * Fresh SimpleDateFormat instances are made on each call, because that class keeps mutable
     * state and cannot be shared across threads.
     */
    public String getFormattedDate() {

            SimpleDateFormat dayofmonth = new SimpleDateFormat("dd", new Locale("ar"));
            SimpleDateFormat monthName = new SimpleDateFormat("MMMM", new Locale("ar"));
            SimpleDateFormat year = new SimpleDateFormat("yyyy", new Locale("ar"));

            String date="";
            try {
                // The input is parsed with an English locale, then formatted in Arabic. For
                // example, 2019-03-05T10:00:00 yields the day of the month, the Arabic name of
                // March and the year, joined by single spaces. parse(String) may stop before the
                // end of the string, so trailing text such as fractional seconds is ignored.
                Date exDate = new SimpleDateFormat(Constants.DATE_TIME, new Locale("en")).parse(excecutionDate);
                String day = dayofmonth.format(exDate);
                String yr = year.format(exDate);
                String month = monthName.format(exDate);

                date= day+" "+month+" "+yr;
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NullPointerException ex){
                ex.printStackTrace();
            }

            return date;

    }
}
