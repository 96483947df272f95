/*
 * Inbox message item that adds a title, body text, active and read flags, a message date, an
 * external link with its display name, and an attached document's name and extension to what it
 * inherits from InboxList. All values are stored exactly as given.
 */
package ae.quadebex.smartrace.models;

public class Inbox_content_items extends InboxList{


    private String title;
    private String msg_details;
    /**
     * Boxed Booleans stay null until set, and unboxing getIsActive() or getIsRead() into a boolean
     * while null throws NullPointerException.
     */
    private Boolean isActive;
    private Boolean isRead;
    private String documentExtension;
    private String externalLink;

    /**
     * Kept as raw text; nothing here parses it.
     */
    private String messageDate;

    private String externalLinkName;

    private String documentName;

    /**
     * Overrides the parent's title accessors, so reads and writes through this type use the title
     * field declared here.
     */
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg_details() {
        return msg_details;
    }

    public void setMsg_details(String msg_details) {
        this.msg_details = msg_details;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getDocumentExtension() {
        return documentExtension;
    }

    public void setDocumentExtension(String documentExtension) {
        this.documentExtension = documentExtension;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    public String getMessageDate() {return messageDate;}

    public void setMessageDate(String messageDate) {this.messageDate = messageDate;}

    public String getExternalLinkName() {return externalLinkName;}

    public void setExternalLinkName(String externalLinkName) {this.externalLinkName = externalLinkName;}



    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }
}
