package ae.quadebex.smartrace.api.model;

import ae.quadebex.smartrace.models.Round;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One news item with its videos. Serializable because ArticleFragment keeps it in its arguments.
 */
public class NewsDetail implements Serializable {

    private String title;
    /**
     * HTML.
     */
    private String content;
    private String imageUrl;
    private String newsDate;
    /**
     * Never null; an empty list hides the videos tab.
     */
    private ArrayList<Round> videos;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFormattedDate() {
        return News.formatDate(newsDate);
    }

    public ArrayList<Round> getVideos() {
        return videos;
    }
}
