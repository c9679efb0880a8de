// Stand-in for the yanzhenjie album Widget (f.n.a.r.h.a): the look of the album screens (their title).
package f.n.a.r.h;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class a implements Parcelable {
    /** title */
    public final String f;

    public a(String title) {
        this.f = title;
    }

    /** newDarkBuilder(Context) */
    public static b a(Context context) {
        return new b(context);
    }

    /** Widget.Builder */
    public static class b {
        /** title */
        public String f;

        public b(Context context) {
        }

        /** build() */
        public a a() {
            return new a(f);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(f);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<a> CREATOR = new Creator<a>() {
        @Override
        public a createFromParcel(Parcel in) {
            return new a(in.readString());
        }

        @Override
        public a[] newArray(int size) {
            return new a[size];
        }
    };
}
