/*
 * Carries eight string values describing one news video; they are set only through the constructor
 * and read back by getters, and there are no setters.
 */
package ae.quadebex.smartrace.api.model;

public class NewsVideo {

    private String round;
    private String date;
    private String location;
    private String url;
    private String neckNumber;
    private String name;
    private String time;
    private String user;

    /**
     * All eight parameters are Strings, so the compiler cannot catch arguments passed in the wrong
     * order; callers must follow round, date, location, url, neckNumber, name, time, user.
     */
    public NewsVideo(String round, String date, String location, String url,
                     String neckNumber, String name, String time, String user) {
        this.round = round;
        this.date = date;
        this.location = location;
        this.url = url;
        this.neckNumber = neckNumber;
        this.name = name;
        this.time = time;
        this.user = user;
    }

    public String getRound() {
        return round;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public String getUrl() {
        return url;
    }

    public String getNeckNumber() {
        return neckNumber;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getUser() {
        return user;
    }
}
