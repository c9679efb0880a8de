// Stand-in for the yanzhenjie album Widget (com.yanzhenjie.album.api.widget.Widget): the look of the album screens
// (their title).
package com.yanzhenjie.album.api.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class Widget implements Parcelable {
    public final String mTitle;

    public Widget(String title) {
        this.mTitle = title;
    }

    /**
     * The dark look is not kept: only the title is stored and parcelled, unlike the library's
     * Widget, which also carries its bar colors.
     */
    public static Builder newDarkBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        /** the title of the screens */
        public String mTitle;

        public Builder(Context context) {
        }

        public Widget build() {
            return new Widget(mTitle);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Widget> CREATOR = new Creator<Widget>() {
        @Override
        public Widget createFromParcel(Parcel in) {
            return new Widget(in.readString());
        }

        @Override
        public Widget[] newArray(int size) {
            return new Widget[size];
        }
    };
}
