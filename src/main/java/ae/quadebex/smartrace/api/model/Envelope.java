package ae.quadebex.smartrace.api.model;

/**
 * The wrapper every backend reply comes in. Used raw as well, in which case data is whatever Gson
 * makes of it (a String for the Base64 documents).
 */
public class Envelope<T> {

    private boolean success;
    private String message;
    private T data;
    private boolean isInMaintenence;
    /**
     * Starts true so that a reply without the key does not ask for an update; Gson keeps the
     * initialiser because the class has a no-arg constructor.
     */
    private boolean isVersionOK = true;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isInMaintenence() {
        return isInMaintenence;
    }

    public boolean isVersionOK() {
        return isVersionOK;
    }
}
