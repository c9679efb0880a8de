/*
 * Carries one picker entry between screens by flattening it into an Android Parcel and rebuilding
 * it from one. writeToParcel and the Parcel constructor handle the six fields in one fixed order:
 * path, name, size, date, bucket name, then selected as a byte. CREATOR is what Android calls to
 * rebuild single entries and arrays of them.
 */
package entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file offered by the file picker: its path, name, size in bytes, last-modified time, the name
 * of its folder, and whether it is picked.
 */
public class NormalFile implements Parcelable {

    private String path;
    private String name;
    private long size;
    private long date;
    private String bucketName;
    private boolean selected;

    public NormalFile() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Changing the order in
     * one place but not the other shifts every later value into the wrong field.
     */
    protected NormalFile(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
        date = in.readLong();
        bucketName = in.readString();
        // Any nonzero byte reads as picked; writeToParcel only ever writes 1 or 0.
        selected = in.readByte() != 0;
    }

    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel in) {
            return new NormalFile(in);
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeLong(date);
        dest.writeString(bucketName);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
