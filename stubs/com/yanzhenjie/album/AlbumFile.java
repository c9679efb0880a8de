// Stand-in for the yanzhenjie AlbumFile (com.yanzhenjie.album.AlbumFile): one picked image or video. The fields carry
// the library's own names.
package com.yanzhenjie.album;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumFile implements Parcelable {
    /** path */
    public String mPath;
    /** bucket name */
    public String mBucketName;
    /** mime type */
    public String mMimeType;
    /** add date */
    public long mAddDate;
    /** size in bytes */
    public long mSize;
    /** duration in milliseconds (videos) */
    public Long mDuration;
    /** thumbnail path */
    public String mThumbPath;
    /** media type: 1 image, 2 video */
    public int mMediaType;

    public AlbumFile() {
    }

    public AlbumFile(Parcel in) {
        mPath = in.readString();
        mBucketName = in.readString();
        mMimeType = in.readString();
        mAddDate = in.readLong();
        mSize = in.readLong();
        mDuration = (Long) in.readValue(Long.class.getClassLoader());
        mThumbPath = in.readString();
        mMediaType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mPath);
        out.writeString(mBucketName);
        out.writeString(mMimeType);
        out.writeLong(mAddDate);
        out.writeLong(mSize);
        out.writeValue(mDuration);
        out.writeString(mThumbPath);
        out.writeInt(mMediaType);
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
