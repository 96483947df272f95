package ae.quadebex.smartrace.api.model;

/**
 * The participant from login and profile replies. The setters are used when DbHelper rebuilds a
 * saved account; loginStatus is set on the device only.
 */
public class User {

    private int userId;
    private int participantId;
    private String token;
    /**
     * The country code, a dash and a number, e.g. "UAE-1234"; screens split it at the dash.
     */
    private String userName;
    private String participantNumber;
    private String participantName;
    private String mobileNumber;
    private String email;
    /**
     * In the Constants.DATE_TIME pattern.
     */
    private String expiryDate;
    private String status;
    /**
     * 1 means inactive (red icon).
     */
    private int statusId;
    private String userPhotoUrl;
    private BankDetailsBean bankDetails;
    private boolean loginStatus;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getParticipantId() {
        return participantId;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getParticipantNumber() {
        return participantNumber;
    }

    public void setParticipantNumber(String participantNumber) {
        this.participantNumber = participantNumber;
    }

    public String getParticipantName() {
        return participantName;
    }

    public void setParticipantName(String participantName) {
        this.participantName = participantName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getStatus() {
        return status;
    }

    public int getStatusId() {
        return statusId;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public BankDetailsBean getBankDetails() {
        return bankDetails;
    }

    public boolean isLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public static class BankDetailsBean {

        private String bankName;
        private String accountNumber;
        private String iban;
        private String address;

        public String getBankName() {
            return bankName;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getIban() {
            return iban;
        }

        public String getAddress() {
            return address;
        }
    }
}
