/*
 * Models a schedule as a tree: Races holds events, each EventsBean holds races, each RacesBean
 * holds rounds, and each RoundsBean holds the camels entered in it. All four nested types are
 * static, so each can be created without an enclosing instance. Every level is plain data with
 * getters and setters that hand out the stored lists directly. Several fields are typed Object, so
 * they accept any value, and callers must check the runtime type before casting. Only CamelsBean
 * defines equality, which lets two separately built beans for the same camel compare equal in
 * collections.
 */
package ae.quadebex.smartrace.api.model;

import java.util.List;

public class Races {

    /**
     * null until setEvents runs; getEvents returns this same list, so additions or removals
     * through it change this object.
     */
    private List<EventsBean> events;

    public List<EventsBean> getEvents() {
        return events;
    }

    public void setEvents(List<EventsBean> events) {
        this.events = events;
    }

    /**
     * One event with its id, name, execution date and the races it contains.
     */
    public static class EventsBean {


        /**
         * As a primitive int, this defaults to 0 when never set, so a missing id cannot be told
         * apart from an id of 0.
         */
        private int eventId;
        private String eventName;
        /**
         * Held as a String; this class does no date parsing or format check.
         */
        private String executionDate;
        private List<RacesBean> races;

        public int getEventId() {
            return eventId;
        }

        public void setEventId(int eventId) {
            this.eventId = eventId;
        }

        public String getEventName() {
            return eventName;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public String getExecutionDate() {
            return executionDate;
        }

        public void setExecutionDate(String executionDate) {
            this.executionDate = executionDate;
        }

        public List<RacesBean> getRaces() {
            return races;
        }

        public void setRaces(List<RacesBean> races) {
            this.races = races;
        }

        /**
         * One race within an event, with track, distance, timing, status and voting fields plus
         * its rounds.
         */
        public static class RacesBean {

            private int raceId;
            private String raceName;
            private String trackName;
            /**
             * A float, so fractional distances are kept; this class fixes no unit.
             */
            private float distance;
            /**
             * raceTime and remainingTime are both text, and nothing here computes one from the
             * other or counts down.
             */
            private String raceTime;
            /**
             * statusId and status are set independently, and nothing here keeps the number and the
             * text in agreement.
             */
            private int statusId;
            private String status;
            /**
             * An integer code with no meaning assigned in this class; RoundsBean has a field of
             * the same name that is set separately.
             */
            private int mobileRegistrationStatus;
            /**
             * Defaults to false when never set, so a race counts as closed to voting unless told
             * otherwise.
             */
            private boolean isVoteAllowed;
            private String remainingTime;
            /**
             * null until setRounds runs; like the other list getters, getRounds returns the stored
             * list itself.
             */
            private List<RoundsBean> rounds;

            public int getRaceId() {
                return raceId;
            }

            public void setRaceId(int raceId) {
                this.raceId = raceId;
            }

            public String getRaceName() {
                return raceName;
            }

            public void setRaceName(String raceName) {
                this.raceName = raceName;
            }

            public String getTrackName() {
                return trackName;
            }

            public void setTrackName(String trackName) {
                this.trackName = trackName;
            }

            public float getDistance() {
                return distance;
            }

            public void setDistance(float distance) {
                this.distance = distance;
            }

            public String getRaceTime() {
                return raceTime;
            }

            public void setRaceTime(String raceTime) {
                this.raceTime = raceTime;
            }

            public int getStatusId() {
                return statusId;
            }

            public void setStatusId(int statusId) {
                this.statusId = statusId;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public int getMobileRegistrationStatus() {
                return mobileRegistrationStatus;
            }

            public void setMobileRegistrationStatus(int mobileRegistrationStatus) {
                this.mobileRegistrationStatus = mobileRegistrationStatus;
            }

            public List<RoundsBean> getRounds() {
                return rounds;
            }

            public boolean isVoteAllowed() {
                return isVoteAllowed;
            }

            public void setVoteAllowed(boolean voteAllowed) {
                isVoteAllowed = voteAllowed;
            }

            public void setRounds(List<RoundsBean> rounds) {
                this.rounds = rounds;
            }

            public String getRemainingTime() {
                return remainingTime;
            }

            public void setRemainingTime(String remainingTime) {
                this.remainingTime = remainingTime;
            }

            /**
             * One round of a race: category fields, prize text, status and the camels entered.
             */
            public static class RoundsBean {

                private int roundId;
                private String roundName;
                private String breed;
                private String gender;
                /**
                 * Held as free text, and no amount is parsed from it.
                 */
                private String prize;
                /**
                 * roundStatus, videoURL and camelWon are typed Object and accept any value;
                 * casting without an instanceof check risks ClassCastException.
                 */
                private Object roundStatus;
                /**
                 * roundStatusId is stored apart from roundStatus, and nothing ties the two
                 * together.
                 */
                private int roundStatusId;
                private int mobileRegistrationStatus;
                /**
                 * Stored separately from the camels list, so it need not equal camels.size();
                 * nothing here keeps them in sync.
                 */
                private int totalCamels;
                private Object videoURL;
                private boolean isSelfTrained;
                private Object camelWon;
                private List<CamelsBean> camels;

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

                public Object getRoundStatus() {
                    return roundStatus;
                }

                public void setRoundStatus(Object roundStatus) {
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

                public Object getVideoURL() {
                    return videoURL;
                }

                public void setVideoURL(Object videoURL) {
                    this.videoURL = videoURL;
                }

                public boolean isIsSelfTrained() {
                    return isSelfTrained;
                }

                public void setIsSelfTrained(boolean isSelfTrained) {
                    this.isSelfTrained = isSelfTrained;
                }

                public Object getCamelWon() {
                    return camelWon;
                }

                public void setCamelWon(Object camelWon) {
                    this.camelWon = camelWon;
                }

                public List<CamelsBean> getCamels() {
                    return camels;
                }

                public void setCamels(List<CamelsBean> camels) {
                    this.camels = camels;
                }

                /**
                 * One camel's entry in a round, with identity, category, eligibility flags, neck
                 * number, vote count and registration id. Since setters can change camelId,
                 * camelName and microChipNumber, changing them while the bean is in a HashSet or
                 * is a HashMap key leaves it in the wrong bucket.
                 */
                public static class CamelsBean {

                    private int camelId;
                    private String camelName;
                    private String microChipNumber;
                    /**
                     * breed, age, gender, forbiddenMessage, ownerName and duration are typed
                     * Object; any value fits, so callers must check the type before use.
                     */
                    private Object breed;
                    private Object age;
                    private Object gender;
                    private boolean isSelfTrained;
                    /**
                     * Each flag is an independent boolean defaulting to false, and no method here
                     * combines them into a single eligibility answer.
                     */
                    private boolean isRegistered;
                    private boolean isForbidden;
                    private Object forbiddenMessage;
                    private boolean isBanned;
                    private boolean isQualified;
                    /**
                     * An int here, unlike the String neck number the Camels comparator parses.
                     */
                    private int neckNumber;
                    private Object ownerName;
                    private Object duration;
                    private int voteCount;
                    private int registrationId;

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

                    public Object getBreed() {
                        return breed;
                    }

                    public void setBreed(Object breed) {
                        this.breed = breed;
                    }

                    public Object getAge() {
                        return age;
                    }

                    public void setAge(Object age) {
                        this.age = age;
                    }

                    public Object getGender() {
                        return gender;
                    }

                    public void setGender(Object gender) {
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

                    public Object getForbiddenMessage() {
                        return forbiddenMessage;
                    }

                    public void setForbiddenMessage(Object forbiddenMessage) {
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

                    public int getNeckNumber() {
                        return neckNumber;
                    }

                    public void setNeckNumber(int neckNumber) {
                        this.neckNumber = neckNumber;
                    }

                    public Object getOwnerName() {
                        return ownerName;
                    }

                    public void setOwnerName(Object ownerName) {
                        this.ownerName = ownerName;
                    }

                    public Object getDuration() {
                        return duration;
                    }

                    public void setDuration(Object duration) {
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

                    /**
                     * Compares camelId, camelName, microChipNumber, neckNumber, ownerName,
                     * duration, voteCount and registrationId. breed, age, gender and the boolean
                     * flags are ignored, so beans differing only in those are equal. Reference
                     * fields are compared null-safely: two nulls match, but a null against a value
                     * does not.
                     */
                    @Override
                    public boolean equals(Object obj) {
                        if (this == obj)
                            return true;
                        // instanceof is false for null, so equals(null) returns false without a
                        // separate check.
                        if (!(obj instanceof CamelsBean))
                            return false;
                        CamelsBean another = (CamelsBean) obj;
                        // voteCount is part of equality, so a bean whose votes change no longer
                        // equals an earlier copy of itself.
                        return (this.camelId == another.camelId &&
                                (this.camelName != null ? this.camelName.equals(another.camelName) : another.camelName == null) &&
                                (this.microChipNumber != null ? this.microChipNumber.equals(another.microChipNumber) : another.microChipNumber == null) &&
                                this.neckNumber == another.neckNumber &&
                                (this.ownerName != null ? this.ownerName.equals(another.ownerName) : another.ownerName == null) &&
                                (this.duration != null ? this.duration.equals(another.duration) : another.duration == null) &&
                                this.voteCount == another.voteCount &&
                                this.registrationId == another.registrationId);
                    }

                    /**
                     * Uses only camelId, camelName and microChipNumber, all of which equals also
                     * compares, so equal beans always get equal hashes; a field dropped from
                     * equals must also be dropped here.
                     */
                    @Override
                    public int hashCode() {
                        // Example: camelId 2 with a null name and a null chip gives 31 * 2 = 62,
                        // then 31 * (62 + 0) = 1922, then 1922 + 0 = 1922; int overflow simply
                        // wraps around.
                        int hash = 31 * camelId;
                        hash = 31 * (hash + (null == camelName ? 0 : camelName.hashCode()));
                        hash += (null == microChipNumber ? 0 : microChipNumber.hashCode());

                        return hash;
                    }
                }
            }
        }
    }
}
