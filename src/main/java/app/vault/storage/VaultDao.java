/*
 * Reads and writes the vault's SQLite tables for images, albums and user details, using the names
 * and schema defined by VaultOpenHelper. open() must be called first, since database stays null
 * until it runs; it returns this, so construction and opening can be chained. Writes copy model
 * getters into ContentValues. Reads query through the fixed column arrays and turn each row into a
 * model, by column position, through cursorToImage or cursorToAlbum. The import methods take maps
 * of server data and convert each value into a model through a Gson round trip before inserting
 * it.
 */
package app.vault.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.torvevel.vault.keepsafe.PhotoVaultActivity;
import com.torvevel.vault.keepsafe.R;
import com.torvevel.vault.keepsafe.models.Album;
import com.torvevel.vault.keepsafe.models.ImageDataModel;
import com.torvevel.vault.keepsafe.models.UserDetail;
import com.torvevel.vault.keepsafe.notetaking.NoteTakingMainActivity;

import app.backup.VaultUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VaultDao {

    // Database fields
    public SQLiteDatabase database;
    /**
     * Replaced with a new helper on every open() call.
     */
    public VaultOpenHelper dbHelper;
    /**
     * Used to build the helper in open() and to load the default album labels in
     * insertDefaultAlbums.
     */
    public Context context;

    /**
     * The order is a contract with cursorToImage, which reads by index from _id at 0 to
     * cloudUrlPath at 11, so any reordering here must be mirrored there.
     */
    public static String[] imageColumns = {VaultOpenHelper.COLUMN_ID,
            VaultOpenHelper.IMAGE_PATH,
            VaultOpenHelper.IMAGE_BUCKER_NAME,
            VaultOpenHelper.IMAGE_MIME_TYPE,
            VaultOpenHelper.IMAGE_SIZE,
            VaultOpenHelper.IMAGE_THUMBNAIL_PATH,
            VaultOpenHelper.IMAGE_MEDIA_TYPE,
            VaultOpenHelper.IMAGE_ALBUM_NAME,
            VaultOpenHelper.IMAGE_ORIGINAL_PATH,
            VaultOpenHelper.IMAGE_VIDEO_DURATION,
            VaultOpenHelper.IMAGE_IS_IN_CLOUD,
            VaultOpenHelper.IMAGE_IN_CLOUD_LINK
    };

    /**
     * Fourteen columns, which cursorToAlbum reads at indexes 0 to 13. ALBUM_IN_CLOUD at index 11
     * is the same "IS_IN_CLOUD" name the album table is created with.
     */
    public static String[] albumColumns = {VaultOpenHelper.COLUMN_ID,
            VaultOpenHelper.ALBUM_NAME,
            VaultOpenHelper.ALBUM_RESOURCE_ID,
            VaultOpenHelper.COLOR_NAME,
            VaultOpenHelper.ALBUM_LOCKED,
            VaultOpenHelper.ALBUM_LOCK_TYPE,
            VaultOpenHelper.ALBUM_LOCK_PASSWORD,
            VaultOpenHelper.ALBUM_FAKE_LOCK_PASSWORD,
            VaultOpenHelper.ALBUM_IS_DEFAULT_ALBUM,
            VaultOpenHelper.ALBUM_IS_FAKE_LOCK_ENABLED,
            VaultOpenHelper.ALBUM_CLASS_NAME,
            VaultOpenHelper.ALBUM_IN_CLOUD,
            VaultOpenHelper.ALBUM_LABEL,
            VaultOpenHelper.ALBUM_ICON_PATH

    };
    /**
     * The literal "CURRENCY" matches the column created in VaultOpenHelper and written by
     * insertUserDetail.
     */
    public static String[] userDetailColumns = {VaultOpenHelper.EMAIL_ID,
            VaultOpenHelper.USER_GIVEN_NAME,
            VaultOpenHelper.USER_FAMILY_NAME,
            VaultOpenHelper.USER_DISPLAY_NAME,
            VaultOpenHelper.USER_GOOGLEPHOTO_URL,
            "CURRENCY"
    };


    /**
     * Only keeps the context; no database is opened until open().
     */
    public VaultDao(Context context) {
        this.context = context;
    }


    /**
     * getWritableDatabase creates the file and runs onCreate on first use, or onUpgrade when the
     * stored version is older. It throws if the database cannot be opened for writing.
     */
    public VaultDao open() throws SQLException {
        dbHelper = new VaultOpenHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * The row id is the name's String.hashCode as text; for example, the name "a" gives _id "97".
     * Two albums with the same name therefore share an id, and the second insert is rejected.
     * ALBUM_IN_CLOUD is not written, so the table default 0 applies.
     */
    public void insertAlbum(Album album) {
        ContentValues values = new ContentValues();
        values.put(VaultOpenHelper.COLUMN_ID, String.valueOf(album.getName().hashCode()));
        values.put(VaultOpenHelper.ALBUM_NAME, album.getName());
        values.put(VaultOpenHelper.ALBUM_RESOURCE_ID, album.getResourceId());
        values.put(VaultOpenHelper.COLOR_NAME, album.getColor());
        // Stored as 1 or 0 because SQLite has no boolean type; cursorToAlbum turns it back with
        // VaultUtils.isNonZero.
        int locked = album.isLocked() ? 1 : 0;
        VaultUtils.boolToInt(locked != 0);
        values.put(VaultOpenHelper.ALBUM_LOCKED, locked);
        values.put(VaultOpenHelper.ALBUM_LOCK_TYPE, album.getLockType());
        values.put(VaultOpenHelper.ALBUM_LOCK_PASSWORD, album.getLockPassword());
        values.put(VaultOpenHelper.ALBUM_FAKE_LOCK_PASSWORD, album.getFakePassword());
        values.put(VaultOpenHelper.ALBUM_IS_DEFAULT_ALBUM, album.isDefaultAlbum() ? 1 : 0);
        values.put(VaultOpenHelper.ALBUM_IS_FAKE_LOCK_ENABLED, album.isFakeLockeEnabled() ? 1 : 0);
        values.put(VaultOpenHelper.ALBUM_CLASS_NAME, album.getClassName());
        values.put(VaultOpenHelper.ALBUM_LABEL, album.getLabel());
        values.put(VaultOpenHelper.ALBUM_ICON_PATH, album.getAlbumIconPath());


        // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure such as a
        // duplicate _id, and that result is ignored here.
        database.insert(VaultOpenHelper.MAIN_ALBUMS, null, values);
    }

    /**
     * EMAIL is the primary key and DISPLAY_NAME is NOT NULL. A second row for the same email, or a
     * null display name, is rejected by insert, which returns -1 without throwing.
     */
    public void insertUserDetail(UserDetail userDetail, String currency) {
        ContentValues values = new ContentValues();
        values.put(VaultOpenHelper.EMAIL_ID, userDetail.getEmailId());
        values.put(VaultOpenHelper.USER_GIVEN_NAME, userDetail.getGivenName());
        values.put(VaultOpenHelper.USER_FAMILY_NAME, userDetail.getFamilyName());
        values.put(VaultOpenHelper.USER_DISPLAY_NAME, userDetail.getDisplayName());
        values.put(VaultOpenHelper.USER_GOOGLEPHOTO_URL, userDetail.getGooglePhotoUrl());
        values.put("CURRENCY", currency);
        database.insert(VaultOpenHelper.USER_DETAIL, null, values);
    }


    public void updateRows(String tableName, Long[] _ids, ContentValues contentValues) {
        // The text from VaultUtils.joinIds is placed inside the IN parentheses as SQL rather than
        // bound, so it must form a valid list for the statement to run.
        database.update(tableName, contentValues, VaultOpenHelper.COLUMN_ID + " in (" + VaultUtils.joinIds(_ids) + ")", null);
    }

    /**
     * Matches on both _id and the "name" column, so the table must have a name column; in the
     * schema only MAIN_ALBUMS does. A pair that matches nothing updates zero rows.
     */
    public void updateRow(String tableName, long id, String name, ContentValues contentValues) {
        database.update(tableName, contentValues, VaultOpenHelper.COLUMN_ID + " =? and " + VaultOpenHelper.ALBUM_NAME + "=?", new String[]{String.valueOf(id), name});
    }

    /**
     * Writes the image table's album-name column, so tableName must be TABLE_IMAGES for that
     * column to exist.
     */
    public void updateAlbumName(String tableName, long id, String name) {
        ContentValues values = new ContentValues();
        values.put(VaultOpenHelper.IMAGE_ALBUM_NAME, name);
        database.update(tableName, values, VaultOpenHelper.COLUMN_ID + " =?", new String[]{String.valueOf(id)});

    }

    public void deleteById(long _id, String tableName) {

        // The id is concatenated as a number. Because _id has TEXT affinity, SQLite converts the
        // number to text before comparing, so 97 matches the stored "97".
        database.delete(tableName, VaultOpenHelper.COLUMN_ID + " = " + _id, null);
    }

    /**
     * Deletes each image by both id and album, so a row with that id in a different album is kept.
     * Images with a null or empty path are skipped entirely.
     */
    public void deleteImages(List<ImageDataModel> images, String album_name) {

        for (ImageDataModel image : images) {
            if (image.getPath() != null && !image.getPath().isEmpty()) {

                database.delete(VaultOpenHelper.TABLE_IMAGES, VaultOpenHelper.COLUMN_ID + " = " + image.getId() + " AND " + VaultOpenHelper.IMAGE_ALBUM_NAME + " =? ", new String[]{album_name});


            }


        }
    }

    /**
     * Map keys are ignored. Each value is serialized to JSON, parsed back as an ImageDataModel,
     * then inserted with its own id and cloud fields. A row whose id already exists is rejected by
     * insert, which returns -1. Other exceptions are logged, so one bad row does not stop the
     * loop.
     */
    public void importImages(Map<String, Object> serverImages) {

        Set<Map.Entry<String, Object>> set = serverImages.entrySet();

        for (Map.Entry<String, Object> entry : set) {
            Gson gson = new Gson();
            String json = gson.toJson(entry.getValue());
            ImageDataModel image = gson.fromJson(json, ImageDataModel.class);
            ContentValues values = new ContentValues();
            values.put(VaultOpenHelper.COLUMN_ID, String.valueOf(image.getId()));
            values.put(VaultOpenHelper.IMAGE_PATH, image.getPath());
            values.put(VaultOpenHelper.IMAGE_BUCKER_NAME, image.getBucketName());
            values.put(VaultOpenHelper.IMAGE_MIME_TYPE, image.getMimeType());
            values.put(VaultOpenHelper.IMAGE_SIZE, image.getSize());
            values.put(VaultOpenHelper.IMAGE_THUMBNAIL_PATH, image.getThumbPath());
            values.put(VaultOpenHelper.IMAGE_MEDIA_TYPE, image.getMediaType());
            values.put(VaultOpenHelper.IMAGE_ALBUM_NAME, image.getAlbumName());
            values.put(VaultOpenHelper.IMAGE_ORIGINAL_PATH, image.getOriginalPath());
            values.put(VaultOpenHelper.IMAGE_VIDEO_DURATION, image.getDuration());
            // ContentValues stores the Boolean as 1 or 0, matching the INTEGER column that
            // cursorToImage reads with isNonZero.
            values.put(VaultOpenHelper.IMAGE_IS_IN_CLOUD, image.isInCloud());
            values.put(VaultOpenHelper.IMAGE_IN_CLOUD_LINK, image.getCloudUrlPath());
            try {
                database.insert(VaultOpenHelper.TABLE_IMAGES, null, values);
            }
            catch (Exception ex)
            {
                Log.e("",ex.getMessage(),ex);
            }

        }


    }

    /**
     * Converts each map value into an Album through a Gson round trip and inserts it with the
     * server's id. Null and default albums are skipped; onCreate and insertDefaultAlbums create
     * the defaults under their name-based ids.
     */
    public void importAlbums(Map<String, Object> serverAlbums) {

        Set<Map.Entry<String, Object>> set = serverAlbums.entrySet();

        for (Map.Entry<String, Object> entry : set) {
            Gson gson = new Gson();
            String json = gson.toJson(entry.getValue());
            Album album = gson.fromJson(json, Album.class);

            if (album != null && !album.isDefaultAlbum()) {

                ContentValues values = new ContentValues();
                values.put(VaultOpenHelper.COLUMN_ID, album.getId());
                values.put(VaultOpenHelper.ALBUM_NAME, album.getName());
                values.put(VaultOpenHelper.ALBUM_RESOURCE_ID, album.getResourceId());
                values.put(VaultOpenHelper.COLOR_NAME, album.getColor());
                int locked = album.isLocked() ? 1 : 0;
                VaultUtils.boolToInt(locked != 0);
                values.put(VaultOpenHelper.ALBUM_LOCKED, locked);
                values.put(VaultOpenHelper.ALBUM_LOCK_TYPE, album.getLockType());
                values.put(VaultOpenHelper.ALBUM_LOCK_PASSWORD, album.getLockPassword());
                values.put(VaultOpenHelper.ALBUM_FAKE_LOCK_PASSWORD, album.getFakePassword());
                values.put(VaultOpenHelper.ALBUM_IS_DEFAULT_ALBUM, album.isDefaultAlbum() ? 1 : 0);
                values.put(VaultOpenHelper.ALBUM_IS_FAKE_LOCK_ENABLED, album.isFakeLockeEnabled() ? 1 : 0);
                values.put(VaultOpenHelper.ALBUM_CLASS_NAME, album.getClassName());
                values.put(VaultOpenHelper.ALBUM_IN_CLOUD, album.isInCloud());
                values.put(VaultOpenHelper.ALBUM_LABEL, album.getLabel());
                values.put(VaultOpenHelper.ALBUM_ICON_PATH, album.getAlbumIconPath());

                try {
                    database.insert(VaultOpenHelper.MAIN_ALBUMS, null, values);
                }
                catch (Exception ex)
                {
                    Log.e("",ex.getMessage(),ex);
                }
            }


        }
    }

    /**
     * Returns every image row in SQLite's unspecified order, or an empty list for an empty table;
     * the cursor is closed before returning.
     */
    public List<ImageDataModel> getAllImages() {
        Cursor cursor = database.query(VaultOpenHelper.TABLE_IMAGES, imageColumns, null, null, null, null, null);
        List<ImageDataModel> result = new ArrayList<ImageDataModel>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ImageDataModel imageInfo = cursorToImage(cursor);
                result.add(imageInfo);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Walks MAIN_ALBUMS the same way getAllImages walks the image table, mapping rows with
     * cursorToAlbum.
     */
    public List<Album> getAllAlbums() {
        Cursor cursor = database.query(VaultOpenHelper.MAIN_ALBUMS, albumColumns, null, null, null, null, null);
        List<Album> albums = new ArrayList<Album>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                Album imageInfo = cursorToAlbum(cursor);
                albums.add(imageInfo);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return albums;
    }

    public int countRows(String tableName) {
        // The table name is concatenated into the SQL, so it must be a real table name. count(*)
        // always yields one row, so moveToFirst succeeds and an empty table gives 0.
        Cursor cursor = database.rawQuery("Select count(*) from " + tableName, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * albumName is bound as a parameter; binding a null value makes the query throw
     * IllegalArgumentException.
     */
    public List<ImageDataModel> getImagesInAlbum(String albumName) {
        Cursor cursor = database.query(VaultOpenHelper.TABLE_IMAGES, imageColumns, VaultOpenHelper.IMAGE_ALBUM_NAME + "=? ", new String[]{albumName}, null, null, null);
        List<ImageDataModel> result = new ArrayList<ImageDataModel>();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                ImageDataModel imageInfo = cursorToImage(cursor);
                result.add(imageInfo);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Inserts the same four default albums that VaultOpenHelper.onCreate seeds, with ids from each
     * name's hashCode. When those rows already exist, for example right after onCreate, each
     * insert is rejected and returns -1. Rows are only added once they have been removed, as
     * clearAllTables does.
     */
    public void insertDefaultAlbums() {
        ArrayList al = new ArrayList(Arrays.asList(new Album(VaultOpenHelper.PHOTO_VIDEO_ALBUM_NAME, context.getString(R.string.album_name_photo), R.drawable.battle, "#09A9FF", PhotoVaultActivity.class.getName(), true, ""),
                new Album(VaultOpenHelper.DOCUMENT_ALBUM_NAME, context.getString(R.string.album_name_document), R.drawable.ic_documents, "#3E51B1", PhotoVaultActivity.class.getName(), true, ""),
                new Album(VaultOpenHelper.FAVOURITES_ALBUM_NAME, context.getString(R.string.album_name_favourite), R.drawable.jetpack_joyride, "#F94336", PhotoVaultActivity.class.getName(), true, ""),
                new Album(VaultOpenHelper.TEXT_NOTES, context.getString(R.string.album_name_text_notes), R.drawable.ic_text, "#0A9B88", NoteTakingMainActivity.class.getName(), true, "")));


        for (Album album : (ArrayList<Album>) al) {

            ContentValues values = new ContentValues();
            values.put(VaultOpenHelper.COLUMN_ID, String.valueOf(album.getName().hashCode()));
            values.put(VaultOpenHelper.ALBUM_NAME, album.getName());
            values.put(VaultOpenHelper.ALBUM_RESOURCE_ID, album.getResourceId());
            values.put(VaultOpenHelper.COLOR_NAME, album.getColor());
            values.put(VaultOpenHelper.ALBUM_CLASS_NAME, album.getClassName());
            int locked = album.isLocked() ? 1 : 0;
            VaultUtils.boolToInt(locked != 0);
            values.put(VaultOpenHelper.ALBUM_LOCKED, locked);
            values.put(VaultOpenHelper.ALBUM_LOCK_TYPE, album.getLockType());
            values.put(VaultOpenHelper.ALBUM_LOCK_PASSWORD, album.getLockPassword());
            values.put(VaultOpenHelper.ALBUM_FAKE_LOCK_PASSWORD, album.getFakePassword());
            // Marked as a default album whatever the model says, and never as in cloud.
            values.put(VaultOpenHelper.ALBUM_IS_DEFAULT_ALBUM, 1);
            values.put(VaultOpenHelper.ALBUM_IS_FAKE_LOCK_ENABLED, album.isFakeLockeEnabled());
            values.put(VaultOpenHelper.ALBUM_IN_CLOUD, false);
            values.put(VaultOpenHelper.ALBUM_LABEL, album.getLabel());
            values.put(VaultOpenHelper.ALBUM_ICON_PATH, album.getAlbumIconPath());


            database.insert(VaultOpenHelper.MAIN_ALBUMS, null, values);


        }

    }

    /**
     * Empties all three tables but keeps their schema; default albums are not re-added here.
     */
    public void clearAllTables() {
        database.delete(VaultOpenHelper.USER_DETAIL, null, null);
        database.delete(VaultOpenHelper.MAIN_ALBUMS, null, null);
        database.delete(VaultOpenHelper.TABLE_IMAGES, null, null);
    }

    /**
     * Skips any image whose model id already exists in the table. Others are inserted without
     * cloud fields, so IS_IN_CLOUD takes its default 0 and cloudUrlPath stays NULL.
     */
    public void saveImages(List<ImageDataModel> images) {
        for (ImageDataModel image : images) {

            Cursor cursor = database.query(VaultOpenHelper.TABLE_IMAGES, new String[]{VaultOpenHelper.COLUMN_ID}, VaultOpenHelper.COLUMN_ID + "=? ", new String[]{String.valueOf(image.getId())}, null, null, null);
            // The cursor is closed on both branches before the loop moves on or inserts.
            if (cursor.moveToFirst()) {
                cursor.close();
                continue;
            } else {
                cursor.close();
                ContentValues values = new ContentValues();
                // The stored id is the path's hashCode as text, not the model's id; for example,
                // path "a" gives "97".
                values.put(VaultOpenHelper.COLUMN_ID, String.valueOf(image.getPath().hashCode()));
                values.put(VaultOpenHelper.IMAGE_PATH, image.getPath());
                values.put(VaultOpenHelper.IMAGE_BUCKER_NAME, image.getBucketName());
                values.put(VaultOpenHelper.IMAGE_MIME_TYPE, image.getMimeType());
                values.put(VaultOpenHelper.IMAGE_SIZE, image.getSize());
                values.put(VaultOpenHelper.IMAGE_THUMBNAIL_PATH, image.getThumbPath());
                values.put(VaultOpenHelper.IMAGE_MEDIA_TYPE, image.getMediaType());
                values.put(VaultOpenHelper.IMAGE_ALBUM_NAME, image.getAlbumName());
                values.put(VaultOpenHelper.IMAGE_ORIGINAL_PATH, image.getOriginalPath());
                values.put(VaultOpenHelper.IMAGE_VIDEO_DURATION, image.getDuration());


                database.insert(VaultOpenHelper.TABLE_IMAGES, null, values);
            }
        }
    }

    /**
     * Reads by position, so the cursor must come from a query using imageColumns. _id is TEXT and
     * is parsed with Long.parseLong. A negative hashCode id such as "-5" parses, but a non-numeric
     * id throws NumberFormatException.
     */
    public final ImageDataModel cursorToImage(Cursor cursor) {
        ImageDataModel imageInfo = new ImageDataModel();
        imageInfo.setId(Long.parseLong(cursor.getString(0)));
        imageInfo.setPath(cursor.getString(1));
        imageInfo.setBucketName(cursor.getString(2));
        imageInfo.setMimeType(cursor.getString(3));
        imageInfo.setSize(cursor.getLong(4));
        imageInfo.setThumbPath(cursor.getString(5));
        imageInfo.setMediaType(cursor.getInt(6));
        imageInfo.setAlbumName(cursor.getString(7));
        imageInfo.setOriginalPath(cursor.getString(8));
        imageInfo.setDuration(cursor.getLong(9));
        imageInfo.setInCloud(VaultUtils.isNonZero(cursor.getInt(10)));
        imageInfo.setCloudUrlPath(cursor.getString(11));


        return imageInfo;
    }

    /**
     * Positional reader for albumColumns. The id stays a String, and the four flag columns at 4,
     * 8, 9 and 11 become booleans through isNonZero.
     */
    public final Album cursorToAlbum(Cursor cursor) {
        Album imageInfo = new Album();
        imageInfo.setId(cursor.getString(0));
        imageInfo.setName(cursor.getString(1));
        imageInfo.setResourceId(cursor.getInt(2));
        imageInfo.setColor(cursor.getString(3));
        imageInfo.setLocked(VaultUtils.isNonZero(cursor.getInt(4)));
        imageInfo.setLockType(cursor.getString(5));
        imageInfo.setLockPassword(cursor.getString(6));
        imageInfo.setFakePassword(cursor.getString(7));
        imageInfo.setDefaultAlbum(VaultUtils.isNonZero(cursor.getInt(8)));
        imageInfo.setFakeLockeEnabled(VaultUtils.isNonZero(cursor.getInt(9)));
        imageInfo.setClassName(cursor.getString(10));
        imageInfo.setInCloud(VaultUtils.isNonZero(cursor.getInt(11)));
        imageInfo.setLabel(cursor.getString(12));
        imageInfo.setAlbumIconPath(cursor.getString(13));

        return imageInfo;
    }


}
