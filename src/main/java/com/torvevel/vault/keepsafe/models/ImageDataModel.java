/*
 * Holds one media item's metadata and cloud state, and can turn itself into the album library's
 * AlbumFile.
 */
package com.torvevel.vault.keepsafe.models;

import com.yanzhenjie.album.AlbumFile;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ImageDataModel implements Serializable {

    public long id;
    public String path;
    public String bucketName;
    public String mimeType;
    public long size;
    public String thumbPath;
    public int mediaType;
    public String albumName;
    public String originalPath;
    public Long duration;
    public String emailId;
    public boolean inCloud;
    public String cloudUrlPath;

    /**
     * Builds a new AlbumFile from path, bucket, MIME type, size, thumbnail, media type and
     * duration; album name, original path, email and the cloud fields are not carried over.
     */
    public AlbumFile convertTo() {
        AlbumFile mediaItem = new AlbumFile();
        mediaItem.mPath = getPath();
        mediaItem.mBucketName = getBucketName();
        mediaItem.mMimeType = getMimeType();
        mediaItem.mSize = getSize();
        mediaItem.mThumbPath = getThumbPath();
        mediaItem.mMediaType = getMediaType();
        // The AlbumFile add date takes this model's id.
        mediaItem.mAddDate = getId();
        mediaItem.mDuration = getDuration();
        return mediaItem;
    }
}
