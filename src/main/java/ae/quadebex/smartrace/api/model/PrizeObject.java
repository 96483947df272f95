/*
 * Models a prize summary read through Gson annotations: six totals taken from capitalised JSON
 * keys, plus a list of Prize groups. Each Prize pairs a race execution date with its own list of
 * Prize_ entries. Each entry holds event, race, round and camel identifiers along with rank, prize
 * and payment fields. Prize is a non-static inner class of PrizeObject, and Prize_ is a non-static
 * inner class of Prize. Code that builds them by hand therefore needs an enclosing instance, as in
 * outer.new Prize().
 */
package ae.quadebex.smartrace.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PrizeObject {

    private List<Prize> prizes;

    @SerializedName("TotalPaidPrizeCount")
    @Expose
    private Integer TotalPaidPrizeCount;
    @SerializedName("TotalPendingPrizeCount")
    @Expose
    private Integer TotalPendingPrizeCount;

    /**
     * All totals are Integer rather than int, so a key absent from the JSON stays null; assigning
     * such a getter result to an int throws NullPointerException through auto-unboxing.
     */
    @SerializedName("TotalPaidAmount")
    @Expose
    private Integer TotalPaidAmount;
    @SerializedName("TotalPendingAmount")
    @Expose
    private Integer TotalPendingAmount;
    @SerializedName("TotalPrizeAmount")
    @Expose
    private Integer TotalPrizeAmount;
    @SerializedName("TotalSettledAmount")
    @Expose
    private Integer TotalSettledAmount;

    /**
     * Returns the stored list itself rather than a copy, so callers that modify it change this
     * object.
     */
    public List<Prize> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<Prize> prizes) {
        this.prizes = prizes;
    }

    public Integer getTotalPaidPrizeCount() {
        return TotalPaidPrizeCount;
    }

    public void setTotalPaidPrizeCount(Integer totalPaidPrizeCount) {
        this.TotalPaidPrizeCount = totalPaidPrizeCount;
    }

    public Integer getTotalPendingPrizeCount() {
        return TotalPendingPrizeCount;
    }

    public void setTotalPendingPrizeCount(Integer totalPendingPrizeCount) {
        this.TotalPendingPrizeCount = totalPendingPrizeCount;
    }

    public Integer getTotalPaidAmount() {
        return TotalPaidAmount;
    }

    public void setTotalPaidAmount(Integer totalPaidAmount) {
        this.TotalPaidAmount = totalPaidAmount;
    }

    public Integer getTotalPendingAmount() {
        return TotalPendingAmount;
    }

    public void setTotalPendingAmount(Integer totalPendingAmount) {
        this.TotalPendingAmount = totalPendingAmount;
    }

    public Integer getTotalPrizeAmount() {
        return TotalPrizeAmount;
    }

    public void setTotalPrizeAmount(Integer totalPrizeAmount) {
        this.TotalPrizeAmount = totalPrizeAmount;
    }

    public Integer getTotalSettledAmount() {
        return TotalSettledAmount;
    }

    public void setTotalSettledAmount(Integer totalSettledAmount) {
        this.TotalSettledAmount = totalSettledAmount;
    }


    /**
     * Groups Prize_ entries under one raceExecutionDate, which is held as text with no parsing or
     * format check.
     */
    public class Prize {

    private String raceExecutionDate;
    /**
     * The annotation repeats the field name, so the JSON key is "prizes" either way; the list
     * starts null and stays null when the key is missing.
     */
    @SerializedName("prizes")
    private ArrayList<Prize_> prizes = null;

    public String getRaceExecutionDate() {
        return raceExecutionDate;
    }

    public void setRaceExecutionDate(String raceExecutionDate) {
        this.raceExecutionDate = raceExecutionDate;
    }


    public ArrayList<Prize_> getPrizes() {
        return prizes;
    }

    public void setPrizes(ArrayList<Prize_> prizes) {
        this.prizes = prizes;
    }








    public class Prize_ {

        @SerializedName("eventId")
        @Expose
        private Integer eventId;
        @SerializedName("eventNameA")
        @Expose
        private String eventNameA;
        @SerializedName("raceId")
        @Expose
        private Integer raceId;
        @SerializedName("raceNameA")
        @Expose
        private String raceNameA;
        /**
         * The same key name also appears on the enclosing Prize; each entry keeps its own copy of
         * the date string.
         */
        @SerializedName("raceExecutionDate")
        @Expose
        private String raceExecutionDate;
        @SerializedName("track")
        @Expose
        private String track;
        @SerializedName("camelId")
        @Expose
        private Integer camelId;
        @SerializedName("camelName")
        @Expose
        private String camelName;
        @SerializedName("microchipNumber")
        @Expose
        private String microchipNumber;
        @SerializedName("camelAge")
        @Expose
        private String camelAge;
        /**
         * An Integer here, whereas the neck number the Camels comparator reads is a String it has
         * to parse.
         */
        @SerializedName("neckNumber")
        @Expose
        private Integer neckNumber;
        @SerializedName("breed")
        @Expose
        private String breed;
        @SerializedName("roundId")
        @Expose
        private Integer roundId;
        @SerializedName("roundNameA")
        @Expose
        private String roundNameA;
        @SerializedName("roundSerialNumber")
        @Expose
        private Integer roundSerialNumber;
        @SerializedName("rank")
        @Expose
        private Integer rank;
        /**
         * cashPrize, settlementAmount and paidAmount are separate keys, and nothing in this class
         * derives one from another or checks that they agree.
         */
        @SerializedName("cashPrize")
        @Expose
        private Integer cashPrize;
        @SerializedName("nonCashPrize")
        @Expose
        private String nonCashPrize;
        /**
         * A Boolean that is null when the key is absent, so testing the getter result directly in
         * an if throws NullPointerException.
         */
        @SerializedName("isCashPrizeDelivered")
        @Expose
        private Boolean isCashPrizeDelivered;
        @SerializedName("isNoCashPrizeDelivered")
        @Expose
        private Boolean isNoCashPrizeDelivered;
        @SerializedName("settlementAmount")
        @Expose
        private Integer settlementAmount;
        @SerializedName("paidAmount")
        @Expose
        private Integer paidAmount;
        @SerializedName("raceResultId")
        @Expose
        private Integer raceResultId;
        @SerializedName("raceSession")
        @Expose
        private String raceSession;
        /**
         * The JSON key is capitalised "DeliveryStatus" while the field is lower-case; only this
         * annotation links them, so keep it when renaming.
         */
        @SerializedName("DeliveryStatus")
        @Expose
        private Integer deliveryStatus;

        /**
         * Returns the raw integer code; this class gives its values no meaning.
         */
        public Integer getDeliveryStatus() {
            return deliveryStatus;
        }

        public void setDeliveryStatus(Integer deliveryStatus) {
            this.deliveryStatus = deliveryStatus;
        }



        public Integer getRaceResultId() {
            return raceResultId;
        }

        public void setRaceResultId(Integer raceResultId) {
            this.raceResultId = raceResultId;
        }

        public Integer getEventId() {
            return eventId;
        }

        public void setEventId(Integer eventId) {
            this.eventId = eventId;
        }

        public String getEventNameA() {
            return eventNameA;
        }

        public void setEventNameA(String eventNameA) {
            this.eventNameA = eventNameA;
        }

        public Integer getRaceId() {
            return raceId;
        }

        public void setRaceId(Integer raceId) {
            this.raceId = raceId;
        }

        public String getRaceNameA() {
            return raceNameA;
        }

        public void setRaceNameA(String raceNameA) {
            this.raceNameA = raceNameA;
        }

        public String getRaceExecutionDate() {
            return raceExecutionDate;
        }

        public void setRaceExecutionDate(String raceExecutionDate) {
            this.raceExecutionDate = raceExecutionDate;
        }

        public String getTrack() {
            return track;
        }

        public void setTrack(String track) {
            this.track = track;
        }

        public Integer getCamelId() {
            return camelId;
        }

        public void setCamelId(Integer camelId) {
            this.camelId = camelId;
        }

        public String getCamelName() {
            return camelName;
        }

        public void setCamelName(String camelName) {
            this.camelName = camelName;
        }

        public String getMicrochipNumber() {
            return microchipNumber;
        }

        public void setMicrochipNumber(String microchipNumber) {
            this.microchipNumber = microchipNumber;
        }

        public String getCamelAge() {
            return camelAge;
        }

        public void setCamelAge(String camelAge) {
            this.camelAge = camelAge;
        }

        public Integer getNeckNumber() {
            return neckNumber;
        }

        public void setNeckNumber(Integer neckNumber) {
            this.neckNumber = neckNumber;
        }

        public Integer getRoundId() {
            return roundId;
        }

        public void setRoundId(Integer roundId) {
            this.roundId = roundId;
        }

        public String getRoundNameA() {
            return roundNameA;
        }

        public void setRoundNameA(String roundNameA) {
            this.roundNameA = roundNameA;
        }

        public Integer getRoundSerialNumber() {
            return roundSerialNumber;
        }

        public void setRoundSerialNumber(Integer roundSerialNumber) {
            this.roundSerialNumber = roundSerialNumber;
        }

        public Integer getRank() {
            return rank;
        }

        public void setRank(Integer rank) {
            this.rank = rank;
        }

        public Integer getCashPrize() {
            return cashPrize;
        }

        public void setCashPrize(Integer cashPrize) {
            this.cashPrize = cashPrize;
        }

        public String getNonCashPrize() {
            return nonCashPrize;
        }

        public void setNonCashPrize(String nonCashPrize) {
            this.nonCashPrize = nonCashPrize;
        }

        public Boolean getIsCashPrizeDelivered() {
            return isCashPrizeDelivered;
        }

        public void setIsCashPrizeDelivered(Boolean isCashPrizeDelivered) {
            this.isCashPrizeDelivered = isCashPrizeDelivered;
        }

        public Boolean getIsNoCashPrizeDelivered() {
            return isNoCashPrizeDelivered;
        }

        public void setIsNoCashPrizeDelivered(Boolean isNoCashPrizeDelivered) {
            this.isNoCashPrizeDelivered = isNoCashPrizeDelivered;
        }

        public Integer getSettlementAmount() {
            return settlementAmount;
        }

        public void setSettlementAmount(Integer settlementAmount) {
            this.settlementAmount = settlementAmount;
        }

        public String getRaceSession() {
            return raceSession;
        }

        public void setRaceSession(String raceSession) {
            this.raceSession = raceSession;
        }

        public String getBreed() {
            return breed;
        }

        public void setBreed(String breed) {
            this.breed = breed;
        }

        public Integer getPaidAmount() {
            return paidAmount;
        }

        public void setPaidAmount(Integer paidAmount) {
            this.paidAmount = paidAmount;
        }

    }
    }
}
