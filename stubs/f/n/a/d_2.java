// Stand-in for the yanzhenjie AlbumFile (f.n.a.d_2): one picked image or video.
package f.n.a;

import android.os.Parcel;
import android.os.Parcelable;

public class d_2 implements Parcelable {
    /** path */
    public String c;
    /** bucket name */
    public String d;
    /** mime type */
    public String e;
    /** add date */
    public long f;
    /** size in bytes */
    public long i;
    /** duration in milliseconds (videos) */
    public Long j;
    /** thumbnail path */
    public String k;
    /** media type: 1 image, 2 video */
    public int l;

    public d_2() {
    }

    public d_2(Parcel in) {
        c = in.readString();
        d = in.readString();
        e = in.readString();
        f = in.readLong();
        i = in.readLong();
        j = (Long) in.readValue(Long.class.getClassLoader());
        k = in.readString();
        l = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(c);
        out.writeString(d);
        out.writeString(e);
        out.writeLong(f);
        out.writeLong(i);
        out.writeValue(j);
        out.writeString(k);
        out.writeInt(l);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<d_2> CREATOR = new Creator<d_2>() {
        @Override
        public d_2 createFromParcel(Parcel in) {
            return new d_2(in);
        }

        @Override
        public d_2[] newArray(int size) {
            return new d_2[size];
        }
    };
}
