package ae.quadebex.smartrace.models;

/**
 * The date heading above the messages of one day. header holds the raw message date.
 */
public class inbox_header extends InboxList {

    private String header;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
