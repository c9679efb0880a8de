package app.vault.callbacks;

/**
 * Contract for reporting an error, with an optional detailed sub-error.
 */
public interface ErrorListener {
    void onError(int code, String message);
    void onErrorDetailed(int mainCode, String mainMessage, int subCode, String subMessage);
}
