package callback;

/**
 * Receives the result of work done in the background.
 */
public interface ResultCallback {
    void onResult(Object result);
}
