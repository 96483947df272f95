/*
 * Receives the result of both raw request tasks, where a false flag always comes with the text
 * "error".
 */
package ae.quadebex.smartrace.api;

public interface RESTAPICompleted {
    void onGETAPIRequestComplete(Boolean success, String s);

    void onPOSTAPIRequestComplete(Boolean success, String s);
}
