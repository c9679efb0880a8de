/*
 * Callback receiving a string value along with an integer type code.
 */
package app.pinlock.listener;

public interface ValueListener {
    void onValue(String value, int type);
}
