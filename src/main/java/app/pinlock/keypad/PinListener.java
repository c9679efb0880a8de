/*
 * Callbacks the keypad fires as digits are added, removed, completed or submitted.
 */
package app.pinlock.keypad;

public interface PinListener {
    public void onPinChanged(int current_length, String pin);

    public void onPinComplete(String pin);

    public void onClear();

    public void onSubmit(String pin);

}
