// Stand-in for the yanzhenjie AlbumFile (com.yanzhenjie.album.AlbumFile): one picked image or video. The fields keep
// their obfuscated names.
package com.yanzhenjie.album;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumFile implements Parcelable {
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

    public AlbumFile() {
    }

    public AlbumFile(Parcel in) {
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

    public static final Creator<AlbumFile> CREATOR = new Creator<AlbumFile>() {
        @Override
        public AlbumFile createFromParcel(Parcel in) {
            return new AlbumFile(in);
        }

        @Override
        public AlbumFile[] newArray(int size) {
            return new AlbumFile[size];
        }
    };
}
