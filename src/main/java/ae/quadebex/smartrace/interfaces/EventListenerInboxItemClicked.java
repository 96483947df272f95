/*
 * Callbacks for an inbox item's link button, which passes a URL, and its document button.
 */
package ae.quadebex.smartrace.interfaces;

public interface EventListenerInboxItemClicked  {

    void clickLinkButton(String url);
    void clickDocumentButton(int messageId, String filename, String messageDate);
}
