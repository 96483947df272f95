package ae.quadebex.smartrace.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {
    public static final double appVersion = 3.2;
        /**
         * These three fields are not static, so each Constants instance builds its own formatters.
         */
        SimpleDateFormat APPDATE_UI_FORMATTER = new SimpleDateFormat(
            "dd-MM-yyyy", Locale.ENGLISH);

    SimpleDateFormat APPDATE_WITH_DATE = new SimpleDateFormat(
            "EEE, dd MMM, yyyy", Locale.ENGLISH);

    SimpleDateFormat APPDATE_WITH_MONTH_NAME = new SimpleDateFormat(
            "dd MMM yyyy", Locale.ENGLISH);

    /**
     * DateFormat.parse reads only up to the seconds and ignores trailing text such as a fraction
     * or a zone.
     */
    public static String DATE_TIME="yyyy-MM-dd'T'HH:mm:ss";

    public static String DATE_MMMMDDYYYY="MMMM dd, yyyy"; //January 04, 1918

    public static String DATE_MMDDYYYY="MM-dd-yyyy"; //01-28-2018

    public static String DATE_DDMMMMYYYY="dd MMMM yyyy"; //18 October 2018

    /**
     * A whole email address, as String.matches takes it. The sign-up, mobile and beneficiary forms
     * all check with it.
     */
    public static final String EMAIL_REGEX = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

    public static final String YOUTUBE_API_KEY ="YOUR_YOUTUBE_API_KEY";

    /**
     * These boxed flags start null; SplashActivity sets them all to false on every launch.
     */
    public static Boolean isInboxSelected;

    public static Boolean inboxTabClick;

    public static Boolean isCompleteCreateBenficiary;

    //Check whether on camel tab selection
    public static Boolean isCamelTabSelected;

    //Common Profile
    public static String commonProfileUserNumber = "";
    /**
     * Process-wide mutable profile state that starts empty and is shared by every screen.
     */
    public static String commonProfileExpiry = "";
    public static String commonProfileCountryResource = "";
    public static String commonProfileCountry = "";
    public static String commonProfileNumber = "";
    public static String commonProfileEmail = "";


}
