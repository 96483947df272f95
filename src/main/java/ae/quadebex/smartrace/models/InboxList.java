package ae.quadebex.smartrace.models;

/**
 * One row of the inbox list: a date header (inbox_header) or a message (Inbox_content_items).
 */
public class InboxList {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
