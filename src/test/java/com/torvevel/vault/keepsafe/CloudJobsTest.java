/*
 * Checks the cloud side against the local servers. Vault files must reach the storage server, the
 * IMAGES and MAIN_ALBUMS tables must be mirrored as Firestore documents, and RemoteSyncer must
 * post JSON to the backend. Each test seeds SQLite through VaultDao, then runs FileUploadService
 * work or RemoteSyncer calls directly. It polls with await, because the cloud tasks answer on the
 * main looper while the server replies arrive on other threads. Cloud tables are read through
 * FirestoreServer under keep_safe_db: one document per table, under the user's email, whose fields
 * are named after files or albums.
 */
package com.torvevel.vault.keepsafe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.torvevel.vault.keepsafe.models.Album;
import com.torvevel.vault.keepsafe.models.ImageDataModel;
import com.torvevel.vault.keepsafe.models.UserDetail;
import com.torvevel.vault.keepsafe.service.ApplicationBroadcastReceiver;
import com.torvevel.vault.keepsafe.service.FileUploadService;

import app.backup.VaultUtils;
import app.remote.sync.RemoteSyncer;
import app.vault.storage.VaultDao;
import local.servers.BackendServer;
import local.servers.FirestoreServer;
import local.servers.StorageServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

    /**
     * Runs the local backend around each test; the analytics test restarts it to clear what
     * earlier calls sent.
     */
    @Rule
    public final AppStart.Backend backend = new AppStart.Backend();

    /**
     * Common prefix of the service and alarm actions used in these tests.
     */
    static final String ACTION = "com.torvevel.vault.keepsafe.action.";

    /** Idles the main looper (where the cloud tasks answer) until the condition holds or 10 s pass. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s. Each round idles the main looper so posted callbacks
        // run, then checks the condition, and fails the test with "timed out" once the deadline
        // has passed.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** An encrypted vault file of the album with its IMAGES row. */
    static File addImage(Context context, String album, String name) throws Exception {
        // The file lives under the app's files dir at .encrypted/<album>/<name>. Its bytes are
        // plain text so the stored copy can be compared byte for byte.
        File file = new File(context.getFilesDir(), ".encrypted/" + album + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("bytes of " + name).getBytes());
        ImageDataModel image = new ImageDataModel();
        image.setPath(file.getPath());
        image.setBucketName(album);
        image.setMimeType("image/jpeg");
        image.setAlbumName(album);
        VaultDao dao = new VaultDao(context).open();
        dao.saveImages(Collections.singletonList(image));
        dao.database.close();
        return file;
    }

    static int inCloud(Context context, File file) {
        VaultDao dao = new VaultDao(context).open();
        // Reads IS_IN_CLOUD from the row whose path matches; the upload sets it to 1 once the file
        // is in storage.
        try (Cursor cursor = dao.database.query("IMAGES", new String[]{"IS_IN_CLOUD"}, "path=?",
                new String[]{file.getPath()}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            dao.database.close();
        }
    }

    @Test
    public void uploadAlarmSendsVaultFilesToStorageAndMarksTheirRows() throws Exception {
        MainActivity main = ScreenJobsTest.openMain();
        File beach = addImage(main, "Photo Videos", "beach.jpg");

        // MainActivity schedules the upload alarms a minute after it starts; the file-upload one fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Of the alarms scheduled by then, the loop keeps the last one whose saved intent carries
        // the file-upload action.
        ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm upload = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ((ACTION + "file.upload.firebase").equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                upload = alarm;
            }
        }
        // The system hands the alarm's intent to the manifest receiver (Robolectric delivers explicit broadcasts only
        // to receivers with an intent filter, so the test does the system's part).
        new ApplicationBroadcastReceiver().onReceive(main, shadowOf(upload.operation).getSavedIntent());
        // The receiver turns the alarm intent into a started service intent with the same action,
        // which is taken here from the application's queue.
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ACTION + "file.upload.firebase", work.getAction());
        // The service is created and started by hand with that intent and start id 1.
        Robolectric.buildService(FileUploadService.class, work).create().startCommand(0, 1);

        // The upload counts as done once the row's IS_IN_CLOUD flag reads 1.
        await(() -> inCloud(main, beach) == 1);
        // The storage copy sits under encrypted/, then the account folder, then the file name, and
        // must equal the local file's bytes.
        File stored = StorageServer.objectFile(StorageServer.BUCKET, "encrypted/owner-vault.example/beach.jpg");
        assertArrayEquals(Files.readAllBytes(beach.toPath()), Files.readAllBytes(stored.toPath()));
        String email = ScreenJobsTest.EMAIL;
        // The IMAGES document gains a field named after the file, and the MAIN_ALBUMS document
        // already lists the built-in Text Notes album.
        await(() -> read("keep_safe_db/" + email + "/IMAGES/" + email).containsKey("beach.jpg"));
        assertTrue(read("keep_safe_db/" + email + "/MAIN_ALBUMS/" + email).containsKey("Text Notes"));
    }

    @Test
    public void albumAndDataDeletesRewriteTheCloudTables() throws Exception {
        ScreenJobsTest.signIn();
        Context context = RuntimeEnvironment.getApplication();
        String email = ScreenJobsTest.EMAIL;
        String albums = "keep_safe_db/" + email + "/MAIN_ALBUMS/" + email;
        String images = "keep_safe_db/" + email + "/IMAGES/" + email;
        VaultDao dao = new VaultDao(context).open();
        // A user album is stored locally first, so the add-album work has something to copy.
        dao.insertAlbum(new Album("Trips", "Trips", 0, "#000000", PhotoVaultActivity.class.getName(), false, ""));
        dao.database.close();
        File kept = addImage(context, "Trips", "kept.jpg");
        addImage(context, "Trips", "gone.jpg");
        // The service is only created; onHandleWork is then called directly with each action in
        // turn.
        FileUploadService service = Robolectric.buildService(FileUploadService.class).create().get();

        service.onHandleWork(new Intent(ACTION + "add.album.firebase"));
        // Idling runs the cloud write's completion, so the album document can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(read(albums).containsKey("Trips"));
        service.onHandleWork(new Intent(ACTION + "file.upload.firebase"));
        // Both files must be in the IMAGES document before the deletes, or the later check could
        // not tell a removal from a missing upload.
        await(() -> read(images).containsKey("gone.jpg") && read(images).containsKey("kept.jpg"));

        dao.open();
        dao.database.delete("MAIN_ALBUMS", "name=?", new String[]{"Trips"});
        // Deletes every IMAGES row except kept.jpg, so gone.jpg disappears from the local table
        // only.
        dao.database.delete("IMAGES", "path<>?", new String[]{kept.getPath()});
        dao.database.close();
        service.onHandleWork(new Intent(ACTION + "delete.album.firebase"));
        // The two delete actions rewrite the cloud documents from what is left in SQLite: the
        // album document loses Trips but keeps the built-in albums, and the image document keeps
        // only kept.jpg.
        service.onHandleWork(new Intent(ACTION + "data.file.delete.firebase"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singleton("kept.jpg"), read(images).keySet());
        assertTrue(!read(albums).containsKey("Trips") && read(albums).containsKey("Text Notes"));
    }

    @Test
    public void syncerPostsAnalyticsAndUserRecordsAsJsonToTheBackend() throws Exception {
        ScreenJobsTest.signIn();
        // Restarting empties the received list, so the count of three covers only the calls below.
        BackendServer.stop(); // a fresh backend: only what follows arrives
        BackendServer.start();
        RemoteSyncer.sendAnalytics("BROWSER", "Browsing started", "BrowserActivity");
        UserDetail user = UserDetail.toUserDetail(FirebaseAuth.getInstance().getCurrentUser(), false);
        new RemoteSyncer(RuntimeEnvironment.getApplication()).sendToServer(VaultUtils.profileParams(user), true);
        f.h.f.r count = new f.h.f.r();
        count.a("emailId", ScreenJobsTest.EMAIL);
        count.a("totalObject", 7);
        RemoteSyncer.syncUserDetails(count);

        // Three requests are expected: one analytics event, and two on the users endpoint, a POST
        // with the profile and a PUT with the object total.
        await(() -> BackendServer.received.size() == 3);
        JSONObject event = new JSONObject(BackendServer.receivedOn("/apis/analytics/").get(0).body);
        assertEquals(ScreenJobsTest.EMAIL, event.getString("emailId"));
        assertEquals("BROWSER", event.getString("event"));
        List<BackendServer.Received> users = BackendServer.receivedOn("/apis/users/");
        // The two users requests may arrive in either order, so the profile is taken as the POST
        // and the total as the other one.
        BackendServer.Received profile = users.get(0).method.equals("POST") ? users.get(0) : users.get(1);
        BackendServer.Received total = users.get(0) == profile ? users.get(1) : users.get(0);
        assertEquals("BASIC", new JSONObject(profile.body).getString("accountType"));
        assertEquals("PUT", total.method);
        assertEquals(7, new JSONObject(total.body).getInt("totalObject"));
    }

    static java.util.Map<String, Object> read(String path) {
        try {
            java.util.Map<String, Object> document = FirestoreServer.get(path);
            // A missing document reads as an empty map, so containsKey checks inside await keep
            // polling instead of throwing.
            return document == null ? Collections.emptyMap() : document;
        } catch (java.io.IOException e) {
            // A failed read fails the test at once.
            throw new AssertionError(e);
        }
    }
}
