/*
 * Turns the Races API beans into display objects for race lists. Event splits an execution date
 * into day-of-month, year, Arabic month and Arabic weekday text. Race builds a one-line detail
 * string and picks a status icon, while Round, Tag and Camel copy round and camel fields. All five
 * are inner (non-static) classes, so each is created through an enclosing instance, as in
 * viewModel.new Race(...), and holds a reference to it. Race reads a string resource through
 * Application.getContext(), so it can only be built once that context is available.
 */
package ae.quadebex.smartrace.viewmodel;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.api.model.Races;
import ae.quadebex.smartrace.application.Application;
import ae.quadebex.smartrace.utils.Constants;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RaceViewModel implements Serializable {


    public class Event {
        private int eventID;
        private String eventName;
        private List<Race> races;

        private String executionDate;
        private String date;
        private String year;
        private String month;
        private String day;


        /**
         * Parses executionDate with the Constants.DATE_TIME pattern under an English locale, so
         * parsing does not depend on the device language. If parsing fails, the stack trace is
         * printed and date, year, month and day all stay null, while id, name and the raw date are
         * still set.
         */
        public Event(Races.EventsBean eventsBean) {
            this.executionDate = eventsBean.getExecutionDate();
            this.eventID = eventsBean.getEventId();
            this.eventName = eventsBean.getEventName();
            Date date;
            try {
                date = new SimpleDateFormat(Constants.DATE_TIME, new Locale("en")).parse(executionDate);
                // Day and year use English digits, whereas the month and weekday names below are
                // written in Arabic.
                this.date = new SimpleDateFormat("dd", new Locale("en")).format(date);
                this.year = new SimpleDateFormat("yyyy", new Locale("en")).format(date);
                this.month = new SimpleDateFormat("MMMM", new Locale("ar")).format(date);
                this.day = new SimpleDateFormat("EEEE", new Locale("ar")).format(date);
            } catch (ParseException e) {
                e.printStackTrace();

            }


        }

        public String getEventName() {
            return eventName;
        }

        public String getDay() {
            return day;
        }

        public String getMonth() {
            return month;
        }

        public String getYear() {
            return year;
        }

        public String getDate() {
            return date;
        }
    }

    public class Race implements Serializable {
        private int raceId;
        private String raceName;
        private int eventId;
        private String eventName;
        private String eventDate;
        private List<Round> rounds;
        private boolean hasRounds;
        private String detail;
        private int statusId;
        private int statusImage;
        private int mobileRegistrationStatus;
        private boolean isVoteAllowed;
        private String remainingTime;
        /**
         * Icon per mobile registration status: 1 is yellow, 2 green, 3 red. Any status outside 1
         * to 3 makes the constructor throw ArrayIndexOutOfBoundsException.
         */
        private int[] drawable = {R.drawable.ic_status_yellow, R.drawable.ic_status_green, R.drawable.ic_status_red};


        public Race(Races.EventsBean.RacesBean racesBean, int eventId, String eventname, String eventDate) {
            // US symbols keep a dot as the decimal separator on any device locale; "#.##" drops
            // trailing zeros and keeps at most two decimals, so 1.5 gives 1.5, 2.0 gives 2 and
            // 1.234 gives 1.23.
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat df = new DecimalFormat("#.##", symbols);
            this.raceId = racesBean.getRaceId();
            this.raceName = racesBean.getRaceName();

            this.eventId = eventId;
            this.eventName = eventname;
            this.eventDate = eventDate;

            // Only the size of the bean's rounds list is read here, so that list must not be null;
            // an empty list leaves hasRounds false.
            if (racesBean.getRounds().size() > 0) {
                this.hasRounds = true;
            } else {
                this.hasRounds = false;
            }

            String distance = df.format(racesBean.getDistance());
            // Track, distance, km label and race time are joined by bullets with two spaces on
            // each side, so track T, distance 1.5 and time 16:00 give "T  •  1.5 <km label>  •
            // 16:00".
            this.detail = String.format("%s  •  %s %s  •  %s", racesBean.getTrackName(), distance, Application.getContext().getString(R.string.label_km), racesBean.getRaceTime());


            // statusId is kept as given and plays no part in choosing the status icon, which comes
            // from mobileRegistrationStatus alone.
            this.statusId = racesBean.getStatusId();

            this.mobileRegistrationStatus = racesBean.getMobileRegistrationStatus();
            this.isVoteAllowed = racesBean.isVoteAllowed();
            this.remainingTime = racesBean.getRemainingTime();

            // registration status is 1-based
            this.statusImage = drawable[mobileRegistrationStatus - 1];

        }

        public String getRaceName() {
            return raceName;
        }

        public boolean hasRounds() {
            return hasRounds;
        }

        public int getRaceId() {
            return raceId;
        }

        public String getDetail() {
            return detail;
        }

        public int getStatusId() {
            return statusId;
        }

        public int getStatusImage() {
            return statusImage;
        }

        public int getEventId() {
            return eventId;
        }

        public String getEventName() {
            return eventName;
        }

        public String getEventDate() {
            return eventDate;
        }

        public int getMobileRegistrationStatus() {
            return mobileRegistrationStatus;

        }

        public boolean isVoteAllowed() {
            return isVoteAllowed;
        }

        /**
         * Vote permission and remaining time are the only Race fields with setters, so a list can
         * update them in place without rebuilding the race.
         */
        public void setVoteAllowed(boolean voteAllowed) {
            isVoteAllowed = voteAllowed;
        }

        public String getRemainingTime() {
            return remainingTime;
        }

        public void setRemainingTime(String remainingTime) {
            this.remainingTime = remainingTime;
        }
    }

    public class Round {
        private String roundId;
        private String roundName;
        private String breed;
        private String isSelfTrained;
        private String prize;
        private String gender;
        private List<Camel> camels;


        /**
         * Copies round name, breed, prize and gender; roundId, isSelfTrained and camels are not
         * assigned here and stay null.
         */
        public Round(Races.EventsBean.RacesBean.RoundsBean roundsBean) {
            this.roundName = roundsBean.getRoundName();
            this.breed = roundsBean.getBreed();
            this.prize = roundsBean.getPrize();
            this.gender = roundsBean.getGender();

        }

        public String getRoundName() {
            return roundName;
        }

        public String getBreed() {
            return breed;
        }

        public String getGender() {
            return gender;
        }

        public String getPrize() {
            return prize;
        }

        /**
         * With roundId left null by the constructor, two Rounds built from beans are equal exactly
         * when their round names are equal or both null; hashCode then reduces to 31 * 0 plus the
         * name hash, which keeps it in line with that rule.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Round)) return false;

            Round round = (Round) o;

            if (roundId != null ? !roundId.equals(round.roundId) : round.roundId != null)
                return false;
            return roundName != null ? roundName.equals(round.roundName) : round.roundName == null;
        }

        @Override
        public int hashCode() {
            int result = roundId != null ? roundId.hashCode() : 0;
            result = 31 * result + (roundName != null ? roundName.hashCode() : 0);
            return result;
        }
    }

    public class Tag {
        private String roundId;
        private String roundName;
        private String breed;
        private boolean isLast;
        private String prize;
        private String gender;
        private List<Camel> camels;


        /**
         * Like Round, but it also records whether this round is the last one, as the caller
         * reports; Tag defines no equals, so tags compare by identity.
         */
        public Tag(Races.EventsBean.RacesBean.RoundsBean roundsBean, boolean isLast) {
            this.roundId = roundId;
            roundName = roundsBean.getRoundName();
            this.isLast = isLast;
            this.breed = roundsBean.getBreed();
            this.prize = roundsBean.getPrize();
            this.gender = roundsBean.getGender();


        }

        public String getRoundName() {
            return roundName;
        }

        public String getBreed() {
            return breed;
        }

        public String getGender() {
            return gender;
        }

        public String getPrize() {
            return prize;
        }
    }

    public class Camel {
        private String neckNumber;
        private String camelId;

        private String camelName;
        private String microChipNumber;
        private boolean isLastRound;
        private boolean isLastCamel;

        /**
         * The neck number is turned into text with String.valueOf; camelId is not part of the bean
         * copy and is set only through setCamelId. The two flags come in the order last camel,
         * then last round.
         */
        public Camel(Races.EventsBean.RacesBean.RoundsBean.CamelsBean camel, boolean isLastCamel, boolean islastRound) {
            this.camelName = camel.getCamelName();
            this.neckNumber = String.valueOf(camel.getNeckNumber());
            this.microChipNumber = camel.getMicroChipNumber();
            this.isLastCamel = isLastCamel;
            this.isLastRound = islastRound;

        }

        public String getCamelId() {
            return camelId;
        }

        public void setCamelId(String camelId) {
            this.camelId = camelId;
        }

        public String getNeckNumber() {
            return neckNumber;
        }

        public void setNeckNumber(String neckNumber) {
            this.neckNumber = neckNumber;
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

        public boolean isLastCamel() {
            return isLastCamel;
        }

        public boolean isLastRound() {
            return isLastRound;
        }


        /**
         * Equality uses camel id, neck number, name and microchip number, each allowed to be null
         * on both sides; the last-camel and last-round flags are ignored, so one camel in
         * different list positions compares equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Camel)) return false;

            Camel camel = (Camel) o;

            if (camelId != null ? !camelId.equals(camel.camelId) : camel.camelId != null)
                return false;
            if (neckNumber != null ? !neckNumber.equals(camel.neckNumber) : camel.neckNumber != null)
                return false;
            if (camelName != null ? !camelName.equals(camel.camelName) : camel.camelName != null)
                return false;
            return microChipNumber != null ? microChipNumber.equals(camel.microChipNumber) : camel.microChipNumber == null;
        }

        /**
         * Combines the same four fields as equals with the usual 31 multiplier, with null counting
         * as 0, so equal camels share a hash.
         */
        @Override
        public int hashCode() {
            int result = camelId != null ? camelId.hashCode() : 0;
            result = 31 * result + (neckNumber != null ? neckNumber.hashCode() : 0);
            result = 31 * result + (camelName != null ? camelName.hashCode() : 0);
            result = 31 * result + (microChipNumber != null ? microChipNumber.hashCode() : 0);
            return result;
        }
    }
}
