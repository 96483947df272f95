package ae.quadebex.smartrace.api.model;

import ae.quadebex.smartrace.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class News {

    private List<NewsBean> news;

    public List<NewsBean> getNews() {
        return news;
    }

    /**
     * Turns a Constants.DATE_TIME date into day, Arabic month name and year. Null or unparsable
     * input gives an empty string.
     */
    static String formatDate(String date) {
        if (date == null)
            return "";
        try {
            return new SimpleDateFormat(Constants.DATE_DDMMMMYYYY, new Locale("ar"))
                    .format(new SimpleDateFormat(Constants.DATE_TIME, Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static class NewsBean {

        private int newsId;
        private String title;
        /**
         * HTML.
         */
        private String content;
        private String imageUrl;
        /**
         * Never null; "" means the default link is shared.
         */
        private String shareLink;
        private String newsDate;

        public int getNewsId() {
            return newsId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getShareLink() {
            return shareLink;
        }

        public String getFormattedDate() {
            return formatDate(newsDate);
        }
    }
}
