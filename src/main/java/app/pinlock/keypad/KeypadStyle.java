/*
 * Holds the drawables, colors and pixel sizes that the keypad adapter reads while binding and
 * pressing keys. Each getter returns its field unchanged.
 */
package app.pinlock.keypad;

import android.graphics.drawable.Drawable;

public class KeypadStyle {
    public Drawable buttonBackground;
    public int textColor;
    public int textSize;
    public int buttonSize;

    public Drawable deleteIcon;
    public Drawable submitIcon;

    public boolean showDelete;
    public boolean showSubmit;

    /**
     * Sides of the square layout the delete and submit icons are given when shown.
     */
    public int deleteIconSize;
    public int submitIconSize;
    /**
     * Color filter applied to the delete icon while it is being pressed.
     */
    public int iconTint;

    public int getButtonSize() {
        return buttonSize;
    }

    public void setButtonSize(int buttonSize) {
    }

    public Drawable getDeleteIcon() {
        return deleteIcon;
    }

    public int getDeleteIconSize() {
        return deleteIconSize;
    }

    public Drawable getSubmitIcon() {
        return submitIcon;
    }

    public int getSubmitIconSize() {
        return submitIconSize;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public boolean isShowSubmit() {
        return showSubmit;
    }
}
