/*
 * Defines the table and column names of the vault's SQLite database. It creates the three tables
 * on first open, seeds four default albums, and brings older databases up to date by adding
 * missing columns. VaultDao builds every query from these constants, and onUpgrade only adds
 * columns, so a stored column name cannot change without breaking existing databases. Raising
 * DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade for existing installs the next time they
 * open the file.
 */
package app.vault.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvevel.vault.keepsafe.PhotoVaultActivity;
import com.torvevel.vault.keepsafe.R;
import com.torvevel.vault.keepsafe.models.Album;
import com.torvevel.vault.keepsafe.notetaking.NoteTakingMainActivity;

import app.backup.VaultUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class VaultOpenHelper extends SQLiteOpenHelper {
    public static final String TABLE_IMAGES = "IMAGES";
    public static final String COLUMN_ID = "_id";
    public static final String IMAGE_PATH = "path";
    public static final String IMAGE_BUCKER_NAME = "bucketName";
    public static final String IMAGE_MIME_TYPE = "mimeType";
    public static final String IMAGE_SIZE = "size";
    public static final String IMAGE_THUMBNAIL_PATH = "thumbPath";
    public static final String IMAGE_MEDIA_TYPE = "mediaType";
    /**
     * Existing databases keep exactly this column name, so the string must not change.
     */
    public static final String IMAGE_ALBUM_NAME = "albnumName";
    public static final String IMAGE_ORIGINAL_PATH = "originalPath";
    public static final String IMAGE_VIDEO_DURATION = "duration";
    /**
     * ALBUM_IN_CLOUD holds the same string, and MAIN_ALBUMS_CREATE uses this constant, so both
     * tables get an IS_IN_CLOUD column.
     */
    public static final String IMAGE_IS_IN_CLOUD = "IS_IN_CLOUD";
    public static final String IMAGE_IN_CLOUD_LINK = "cloudUrlPath";

    /**
     * Unlike the image constants, these album and user names are not final and can be reassigned
     * at runtime.
     */
    public static  String MAIN_ALBUMS="MAIN_ALBUMS";
    public static  String ALBUM_NAME="name";
    public static  String ALBUM_RESOURCE_ID="resource_id";
    public static  String COLOR_NAME="color";
    public static  String ALBUM_LOCKED="locked";
    public static  String ALBUM_LOCK_TYPE="lockType";
    public static  String ALBUM_LABEL="alb_label";
    public static  String ALBUM_LOCK_PASSWORD="lockPassword";
    public static  String ALBUM_FAKE_LOCK_PASSWORD="fakePassword";
    public static  String ALBUM_IN_CLOUD="IS_IN_CLOUD";

    public static String ALBUM_IS_DEFAULT_ALBUM="isDefaultAlbum";
    public static String ALBUM_IS_FAKE_LOCK_ENABLED="isFakeLockEnabled";
    public static String ALBUM_CLASS_NAME="albumClassName";
    public static String ALBUM_ICON_PATH="albumIconPath";

    public static String EMAIL_ID="EMAIL";
    public static  String USER_GIVEN_NAME="F_NAME";
    public static  String USER_FAMILY_NAME="L_NAME";
    /**
     * The four default album names also produce those albums' ids through hashCode, so changing a
     * name gives that album a new id in new databases.
     */
    public static String DOCUMENT_ALBUM_NAME="Documents";
    public static String PHOTO_VIDEO_ALBUM_NAME="Photo Videos";
    public static String FAVOURITES_ALBUM_NAME="Favourites";
    public static String TEXT_NOTES="Text Notes";
    public static  String USER_DISPLAY_NAME="DISPLAY_NAME";
    public static  String USER_GOOGLEPHOTO_URL="PROFILE_PIC_URL";
    public static String USER_DETAIL="USER_DETAIL";

    // Database creation sql statement
    private static final String VAULT_IMAGES_CREATE = "create table "
            + TABLE_IMAGES + "("
            + COLUMN_ID + " TEXT PRIMARY KEY, "
            + IMAGE_PATH + " TEXT NOT NULL, "
            + IMAGE_BUCKER_NAME + " TEXT NOT NULL, "
            + IMAGE_MIME_TYPE + " TEXT NOT NULL, "
            + IMAGE_SIZE + " INTEGER, "
            + IMAGE_THUMBNAIL_PATH + " TEXT, "
            + IMAGE_MEDIA_TYPE + " INTEGER, "
            + IMAGE_ALBUM_NAME + " TEXT DEFAULT \'Photo/Videos\'" + ", "
            + IMAGE_VIDEO_DURATION + " INTEGER" + ", "
            + IMAGE_ORIGINAL_PATH + " TEXT" + ", "
            + IMAGE_IS_IN_CLOUD + " INTEGER DEFAULT 0" + ", "
            + IMAGE_IN_CLOUD_LINK + " TEXT"
            + " );";

    /**
     * The defaults fill columns that insertAlbum leaves out, such as IS_IN_CLOUD at 0, and the
     * empty lock fields.
     */
    private static final String MAIN_ALBUMS_CREATE = "create table "
            + MAIN_ALBUMS + "("
            + COLUMN_ID + " TEXT PRIMARY KEY, "
            + ALBUM_NAME + " TEXT NOT NULL, "
            + ALBUM_RESOURCE_ID + " INTEGER DEFAULT -700071 , "
            + ALBUM_LABEL + " TEXT" + ", "
            + COLOR_NAME + " TEXT DEFAULT " + "\'#09A9FF\'" + ", "
            + ALBUM_LOCKED + " INTEGER DEFAULT 0" + ", "
            + ALBUM_LOCK_TYPE + " TEXT DEFAULT \'\'" + ", "
            + ALBUM_LOCK_PASSWORD + " TEXT DEFAULT \'\'" + ", "
            + ALBUM_FAKE_LOCK_PASSWORD + " TEXT DEFAULT \'\'" + ", "
            + ALBUM_IS_DEFAULT_ALBUM + " INTEGER DEFAULT 0" + ", "
            + ALBUM_IS_FAKE_LOCK_ENABLED + " INTEGER DEFAULT 0" + ", "
            + ALBUM_CLASS_NAME + " TEXT" + ", "
            + IMAGE_IS_IN_CLOUD + " INTEGER DEFAULT 0" + ", "
            + ALBUM_ICON_PATH + " TEXT DEFAULT ''"
            + " );";

    /**
     * EMAIL is the key, so there is one row per email; DISPLAY_NAME is the only other NOT NULL
     * column.
     */
    private static final String USER_DETAIL_CREATE = "create table "
            + USER_DETAIL + "("
            + EMAIL_ID + " TEXT PRIMARY KEY, "
            + USER_GIVEN_NAME + " TEXT, "
            + USER_FAMILY_NAME + " TEXT" + ", "
            + USER_DISPLAY_NAME + " TEXT NOT NULL" + ", "
            + USER_GOOGLEPHOTO_URL + " TEXT" + ", "
            + "CURRENCY TEXT"
            + " );";



    private static final String DATABASE_NAME = "keepsafe_vault.DB";
    /**
     * Fresh installs get the full schema from onCreate, without onUpgrade; only databases stored
     * with a lower version go through onUpgrade.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * Used in onCreate to load the localized album labels.
     */
    public Context context;

    public VaultOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Runs once, when the database file is new. It creates the three tables, then seeds four
     * default albums with the same values VaultDao.insertDefaultAlbums uses. The labels come from
     * string resources in the locale active at creation, so stored labels do not follow later
     * locale changes.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(VAULT_IMAGES_CREATE);
        database.execSQL(MAIN_ALBUMS_CREATE);
        database.execSQL(USER_DETAIL_CREATE);



            ArrayList al = new ArrayList(Arrays.asList(new Album(PHOTO_VIDEO_ALBUM_NAME, context.getString(R.string.album_name_photo), R.drawable.battle, "#09A9FF",PhotoVaultActivity.class.getName(), true,""),
                    new Album(DOCUMENT_ALBUM_NAME, context.getString(R.string.album_name_document), R.drawable.ic_documents, "#3E51B1",PhotoVaultActivity.class.getName(), true,""),
                    new Album(FAVOURITES_ALBUM_NAME, context.getString(R.string.album_name_favourite), R.drawable.jetpack_joyride, "#F94336",PhotoVaultActivity.class.getName(), true,""),
                    new Album(TEXT_NOTES,context.getString(R.string.album_name_text_notes),R.drawable.ic_text,"#0A9B88",NoteTakingMainActivity.class.getName(),true,"")));


            for (Album album : (ArrayList<Album>) al) {


                ContentValues values = new ContentValues();
                // Each id is the name's hashCode, so the same four names always get the same ids.
                values.put(COLUMN_ID, String.valueOf(album.getName().hashCode()));
                values.put(ALBUM_NAME, album.getName());
                values.put(ALBUM_RESOURCE_ID, album.getResourceId());
                values.put(COLOR_NAME, album.getColor());
                values.put(ALBUM_CLASS_NAME, album.getClassName());
                int locked = album.isLocked() ? 1 : 0;
                VaultUtils.boolToInt(locked != 0);
                values.put(ALBUM_LOCKED, locked);
                values.put(ALBUM_LOCK_TYPE, album.getLockType());
                values.put(ALBUM_LOCK_PASSWORD, album.getLockPassword());
                values.put(ALBUM_FAKE_LOCK_PASSWORD, album.getFakePassword());
                // Set to 1, and IS_IN_CLOUD to false, whatever the Album object holds.
                values.put(ALBUM_IS_DEFAULT_ALBUM, 1);
                values.put(ALBUM_IS_FAKE_LOCK_ENABLED, album.isFakeLockeEnabled());
                values.put(ALBUM_IN_CLOUD, false);
                values.put(ALBUM_LABEL,album.getLabel());
                values.put(ALBUM_ICON_PATH,album.getAlbumIconPath());


                // A failed insert returns -1 without throwing, so table creation still completes.
                database.insert(MAIN_ALBUMS, null, values);


            }






    }

    /**
     * Ignores both version numbers and runs the same checks on every upgrade, so running it again
     * adds nothing. For example, an older database whose MAIN_ALBUMS lacks albumIconPath gets
     * "ALTER TABLE MAIN_ALBUMS ADD COLUMN albumIconPath TEXT", while columns already present are
     * left alone.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Columns of later versions, each added only where the old table lacks it
        String[][] newColumns = {{MAIN_ALBUMS, "albumIconPath", "TEXT"}, {MAIN_ALBUMS, ALBUM_IN_CLOUD, "INTEGER DEFAULT 0"},
                {TABLE_IMAGES, IMAGE_IS_IN_CLOUD, "INTEGER DEFAULT 0"}, {TABLE_IMAGES, IMAGE_IN_CLOUD_LINK, "TEXT"}};
        for (String[] column : newColumns) {
            // A LIMIT 0 select returns no rows but still reports the table's column names;
            // try-with-resources closes the cursor before the ALTER runs.
            try (Cursor cursor = db.rawQuery("SELECT * FROM " + column[0] + " LIMIT 0", null)) {
                if (cursor.getColumnIndex(column[1]) != -1) {
                    continue;
                }
            }
            // ADD COLUMN appends at the end of the table, so column order differs from a fresh
            // table. VaultDao reads still work because its queries name their columns.
            db.execSQL("ALTER TABLE " +column[0]+
                    " ADD COLUMN " + column[1] + " " + column[2]);
        }
    }
}
