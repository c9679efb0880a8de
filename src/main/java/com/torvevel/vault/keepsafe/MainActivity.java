/*
 * Runs the vault's home screen. On creation it sets up the floating action menu, the billing price
 * lookup, the storage permission request, the in-app update check, the login gate, the navigation
 * drawer, a banner ad and the album grid read from VaultDao, then schedules two repeating upload
 * alarms a minute later. Album taps may pass through a lock screen started for result, and
 * onActivityResult then opens the album, reopens album settings or shows a delete confirmation
 * from the returned Album extra. Album creation, import and deletion each write VaultDao between
 * open() and database.close() and start FileUploadService with an action string. The install-state
 * listener is registered in onCreate and onRestart and removed in onStop or once an update is
 * installed.
 */
package com.torvevel.vault.keepsafe;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerImpl;
import com.google.android.play.core.appupdate.AppUpdateService;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.torvevel.vault.keepsafe.adapters.AutoFitGridLayoutManager;
import com.torvevel.vault.keepsafe.models.AccountEnum;
import com.torvevel.vault.keepsafe.models.Album;
import com.torvevel.vault.keepsafe.models.ImageDataModel;
import com.torvevel.vault.keepsafe.models.LoggedInUser;
import com.torvevel.vault.keepsafe.models.UserDetail;
import com.torvevel.vault.keepsafe.service.ApplicationBroadcastReceiver;
import com.torvevel.vault.keepsafe.service.FileUploadService;
import com.torvevel.vault.keepsafe.ui.locks.EnterNormalPIN;
import com.torvevel.vault.keepsafe.ui.locks.EnterPatternLock;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.AlbumMultipleWrapper;
import com.yanzhenjie.album.api.widget.Widget;

import f.b.a.a.g_2;
import f.b.a.a.i_2;
import f.b.a.a.j_2;
import f.b.a.a.k_2;
import f.h.b.c.w.h_2;
import app.vault.callbacks.BaseLockActivity;
import app.gallery.ui.AlbumAdapter;
import app.vault.shared.core.ads.AdFormat;
import app.vault.shared.core.ads.AdViewFactory;
import app.vault.shared.core.ads.UiRefresher;
import app.remote.sync.RemoteSyncer;
import app.remote.sync.SyncTarget;
import app.vault.storage.VaultDao;
import app.backup.FileCopier;
import app.backup.LockTypeListener;
import app.backup.LoginUtils;
import app.backup.PreferenceStore;
import app.backup.VaultUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;


/**
 * Receives grid taps through onAlbumSelected as the AlbumAdapter.AlbumClickListener, and drawer
 * taps through onNavigationItemSelected as the NavigationView item listener.
 */
public class MainActivity extends BaseLockActivity
        implements AlbumAdapter.AlbumClickListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code checked only in onActivityResult, where a RESULT_OK reply under it stores true
     * for pref_key_is_feedback_done.
     */
    private static final int REGISTER_LOCK_TYPE = 330;
    /**
     * Request code for the lock screen launched by onAlbumSelected; a RESULT_OK reply under it
     * that carries selectedItemData opens that album.
     */
    private static final int SHOW_ALBUM = 101;

    /**
     * Public request code; a reply under it that carries a non-fake selectedItemData starts
     * AlbumSettings again under the same code.
     */
    public static final int ALBUM_SETTINGS = 301;
    /**
     * Public request code; a reply under it that carries a non-fake selectedItemData shows the
     * confirmation that removes the album, its images and their files.
     */
    public static final int DELETE_ALBUM = 401;


    /**
     * Created first in onCreate, before any step reads the lock type flag, the billing account
     * type, the encryption key or the launch counter.
     */
    public PreferenceStore preferences;
    public String albumNamePhoto;
    /**
     * Opened and closed around each use (open(), the work, then database.close()), both in
     * onCreate and in every callback in this class, so no callback finds it left open by another.
     */
    public VaultDao databaseHelper;
    /**
     * Static, so both lists outlive this activity instance: initBillingQuery appends to them from
     * asynchronous callbacks, and showUpgradePopup reads whatever they hold when it is called.
     */
    public static List<k_2> subscriptionDetails = new ArrayList<>();
    public static List<k_2> inAppDetails = new ArrayList<>();

    /**
     * Built once in onCreate; every showUpgradePopup call sets its layout and fills its price
     * views again.
     */
    public Dialog upgradeDialog;
    /**
     * Shown at the start of the import callback while the picked files are encrypted, and
     * dismissed at its end.
     */
    public Dialog progressDialog;
    public FirebaseAuth firebaseAuth;
    public LoggedInUser loggedInUser;

    public LinearLayout adsContainer;
    public FloatingActionButton fab;
    public Animation fab_open;
    public Animation fab_close;
    public Animation rotateClock;
    public Animation rotateAntiClock;
    /**
     * Tracks whether the floating menu is open. toggleFabMenu flips it after choosing the
     * animations, and every menu action calls toggleFabMenu first, so the menu closes before the
     * action runs.
     */
    public Boolean isFabMenuOpen = false;
    public LinearLayout fabActionLayout;
    public LinearLayout fabVideoLayout;
    public LinearLayout fabAddAlbumLayout;
    public LinearLayout fabPictureLayout;
    public LinearLayout fabImportLayout;


    /**
     * Stays null if the update setup in onCreate throws before the assignment; onStop, onRestart,
     * the snackbar action and installStateListener all check for null before using it.
     */
    public AppUpdateManager appUpdateManager;
    public RecyclerView recyclerView;
    public AlbumAdapter albumAdapter;
    /**
     * Filled from the database in onCreate and changed in place by album creation and deletion,
     * each followed by albumAdapter.mObservable.notifyChanged().
     */
    public List<Album> albums;
    public FileCopier fileManager;
    public GoogleSignInClient googleSignInClient;
    /**
     * Declared as SyncTarget but always created as a RemoteSyncer, and cast back to RemoteSyncer
     * wherever sendToServer or its firebaseAnalytics field is used.
     */
    public SyncTarget analyticsTracker;
    public ImageView navHeaderImage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        preferences = new PreferenceStore(this);

        fileManager = new FileCopier();
        albumNamePhoto = getString(R.string.album_name_photo);
        databaseHelper = new VaultDao(this);
        new LoginUtils("KeepMainActivity", this);
        analyticsTracker = new RemoteSyncer(this);

        upgradeDialog = new Dialog(this);


        // The completion callback is empty, so nothing here waits for the ads SDK; the banner
        // further down is added either way.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The ID token request uses the OAuth client id from resources; in this class the
        // resulting client is used only by the drawer's sign-out to sign out of Google as well.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getResources().getString(R.string.google_oauth_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // fab animation start
        fab = (FloatingActionButton) findViewById(R.id.baseFloatingActionButton);
        fabImportLayout = (LinearLayout) findViewById(R.id.layoutFabActionImport);
        fabVideoLayout = (LinearLayout) findViewById(R.id.layoutFabActionVideo);
        fabPictureLayout = (LinearLayout) findViewById(R.id.layoutFabActionPicture);
        fabAddAlbumLayout = (LinearLayout) findViewById(R.id.layoutFabActionAddAlbum);

        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        rotateClock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_rotate_clock);
        rotateAntiClock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_rotate_anticlock);

        fabActionLayout = (LinearLayout) findViewById(R.id.fabActionLayout);

        // The main button only opens or closes the menu; each action layout gets its own listener
        // below.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu();
            }
        });
        fabPictureLayout.setOnClickListener(cameraImageClickListener);
        fabVideoLayout.setOnClickListener(cameraVideoClickListener);
        fabAddAlbumLayout.setOnClickListener(createAlbumClickListener);

        progressDialog = f.h.b.a.h.g_2.a(this, "Please wait, encrypting files ...",
                R.layout.activity_task_progress);

        fabImportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu();
                openImportPicker(false);
            }
        });
        // The price queries answer asynchronously, so the showUpgradePopup(false) call later in
        // onCreate may find the static lists still empty on a first start.
        initBillingQuery();
        // android 6 check for permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Both branches make the same request with code 1, whose answer arrives in
            // onRequestPermissionsResult; no rationale is shown to the user.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                // The request code will be used in onRequestPermissionsResult().
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }

        }
        // check for updates in the play store
        try {
            // Any exception in this block is printed and the screen carries on without an update
            // check.
            appUpdateManager = new AppUpdateManagerImpl(new AppUpdateService(this), this);

            // Registered before the info lookup, so a download that finishes later still reaches
            // installStateListener and its restart snackbar.
            appUpdateManager.registerListener(installStateListener);

            AppUpdateManagerImpl updateManager = (AppUpdateManagerImpl) appUpdateManager;
            // On success, an available update that allows type 0 starts the update flow with
            // request code 221; otherwise a downloaded update shows the restart snackbar, and any
            // other state is only logged.
            updateManager.a.getAppUpdateInfo(updateManager.c.getPackageName()).addOnSuccessListener(
                    (OnSuccessListener<AppUpdateInfo>) appUpdateInfo -> {
                        // 2: update available, 0: immediate update type
                        if (appUpdateInfo.updateAvailability() == 2
                                && appUpdateInfo.isUpdateTypeAllowed(0)) {
                            try {
                                appUpdateManager.startUpdateFlowForResult(
                                        appUpdateInfo, 0, MainActivity.this,
                                        221);
                            } catch (IntentSender.SendIntentException e) {
                                // A failed flow start is printed and the check simply ends.
                                e.printStackTrace();
                            }
                        } else if (appUpdateInfo.installStatus() == 11) {
                            // 11: update downloaded
                            showUpdateSnackbar();

                        } else {
                            Log.e("MainActivity", "checkForAppUpdateAvailability: something else");
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // With false, the dialog gets its layout and whatever prices are cached, but no click
        // listeners, and it is not shown.
        showUpgradePopup(false);
        //Init Lock

        if (preferences.needsLockTypeSelection()) {
            // A chooser the user cannot cancel; LockTypeListener receives the index picked from
            // lock_type_names.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(R.string.old_main_choose_lock_type);
            builder.setItems(R.array.lock_type_names, new LockTypeListener(this));
            builder.create().show();
        }

        //firebase
        firebaseAuth = FirebaseAuth.getInstance();
        loggedInUser = LoggedInUser.toLoggedInUserDto(firebaseAuth.getCurrentUser(), false);

        // finish() does not end onCreate, so it returns here: the steps below read the current
        // user from firebaseAuth.
        if (loggedInUser == null) {
            startActivity(new Intent(this, LoginActivityFireBase.class));
            finish();
            return;
        }
        // nav drawer
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // setDrawerListener lets the toggle follow drawer slides; the lines below set the
        // indicator's starting state by hand.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        // sync the toggle indicator with the drawer state
        toggle.setPosition(toggle.mDrawerLayout.isDrawerOpen(Gravity.START) ? 1.0F : 0.0F);
        // Only with the drawer indicator enabled: picks the close description while the drawer is
        // open and the open description otherwise, logs a warning once (mWarnedForDisplayHomeAsUp)
        // if the navigation icon is hidden, and installs the arrow drawable as the up indicator.
        if (toggle.mDrawerIndicatorEnabled) {
            DrawerArrowDrawable drawerArrow = toggle.mSlider;
            int contentDescription = toggle.mDrawerLayout.isDrawerOpen(Gravity.START)
                    ? toggle.mCloseDrawerContentDescRes : toggle.mOpenDrawerContentDescRes;
            if (!toggle.mWarnedForDisplayHomeAsUp && !toggle.mActivityImpl.isNavigationVisible()) {
                Log.w("ActionBarDrawerToggle",
                        "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                toggle.mWarnedForDisplayHomeAsUp = true;
            }
            toggle.mActivityImpl.setActionBarUpIndicator(drawerArrow, contentDescription);
        }
        LinearLayout verificationLayout = (LinearLayout) findViewById(R.id.contentMainTopLayout);
        // The warning row is changed only for unverified accounts, which get it made visible with
        // the unverified-account text; verified accounts leave it untouched.
        if (!firebaseAuth.getCurrentUser().isEmailVerified()) {
            verificationLayout.setVisibility(View.VISIBLE);
            TextView verificationMainTextCheck = (TextView) findViewById(R.id.mainNotificationTxt);
            verificationMainTextCheck.setText(getString(R.string.text_unverified_account_msg));
        }
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Only header 0 is read; its email, name and photo come from loggedInUser.
        View header = navigationView.getHeaderView(0);
        TextView mEmail = (TextView) header.findViewById(R.id.navHeaderTxtEmail);
        TextView mName = (TextView) header.findViewById(R.id.navHeaderTxtName);
        navHeaderImage = (ImageView) header.findViewById(R.id.navHeaderImage);

        if (loggedInUser != null) {
            mEmail.setText(loggedInUser.getEmail());
            mName.setText(loggedInUser.getDisplayName());
            // The launcher icon serves both as the placeholder while the photo URL loads and as
            // the image shown if that load fails.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.ic_launcher_round).
                    centerCrop().error(R.mipmap.ic_launcher_round);
            Glide.with(this).
                    load(loggedInUser.getPhotoUrl()).
                    apply(requestOptions).into(navHeaderImage);
        }
        // A tap anywhere on the header opens AccountDetailsActivity, the same screen as the
        // drawer's account item.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent accountIntent = new Intent(MainActivity.this, AccountDetailsActivity.class);
                startActivity(accountIntent);
            }
        });

        //nav drawer end

        adsContainer = (LinearLayout) findViewById(R.id.ads_container);
        // The view that AdViewFactory builds for the BANNER format with this screen's unit id from
        // resources is added to ads_container.
        adsContainer.addView(
                AdViewFactory.createAdView(AdFormat.BANNER, getString(R.string.admob_banner_mainactivity), this));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        albums = new ArrayList<>();
        // The database is open only for the album read and is closed before the adapter is built.
        databaseHelper.open();

        albums = databaseHelper.getAllAlbums();
        databaseHelper.database.close();

        albumAdapter = new AlbumAdapter(this, albums, this);
        recyclerView.setAdapter(albumAdapter);
        AutoFitGridLayoutManager mLayoutManager = new AutoFitGridLayoutManager(this, 500);
        recyclerView.setLayoutManager(mLayoutManager);
        // mObservable.notifyChanged() is what RecyclerView.Adapter.notifyDataSetChanged() calls,
        // so every bound item is rebound.
        albumAdapter.mObservable.notifyChanged();

        // schedule the upload alarms one minute later
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Log.i("Handler", "handler executed");
                // Hours 10 and 11 go to scheduleDailyAlarm; the different action strings make two
                // distinct PendingIntents even though both use request code 1122.
                scheduleDailyAlarm("com.torvevel.vault.keepsafe.action.file.upload.firebase", 10);
                scheduleDailyAlarm("com.torvevel.vault.keepsafe.action.db.upload.firebase", 11);
            }
        }, 60000);

        // log the app open event
        Bundle bundle = new Bundle();
        // Reads getCurrentUser() again rather than loggedInUser, and so depends on the login check
        // above having found a user.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, firebaseAuth.getCurrentUser().getEmail());
        Date date = new Date();
        // Date.toLocaleString() formats with the device locale, so the start_date text varies from
        // device to device.
        bundle.putString("start_date", date.toLocaleString());
        RemoteSyncer tracker = (RemoteSyncer) analyticsTracker;
        // The Firebase Analytics instance is stored in the tracker's field before APP_OPEN is
        // logged through it.
        tracker.firebaseAnalytics = FirebaseAnalytics.getInstance(tracker.context);
        tracker.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);


        // Each launch while the stored count is at most 10 raises it by one and saves it with
        // apply(); once it reaches 11, later launches call UiRefresher.refresh instead and the
        // count stops growing. For example, a stored 10 becomes 11, and the next launch refreshes.
        if (preferences.getInt(R.string.pref_key_is_new_user_counter) > 10) {
            UiRefresher.refresh(this);
        } else {
            // increase count
            preferences.putInt(R.string.pref_key_is_new_user_counter,
                    preferences.getInt(R.string.pref_key_is_new_user_counter) + 1).apply();
        }
    }

    /**
     * Closes the menu, records a CAMERA event, then hands the camera launch to
     * VaultUtils.openCamera with "Photo Videos" and "picture".
     */
    public View.OnClickListener cameraImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleFabMenu();
            RemoteSyncer.sendAnalytics("CAMERA", "Clicked on Image Camera", "MainActivity.class");
            VaultUtils.openCamera(MainActivity.this, "Photo Videos", "picture");
        }
    };

    /**
     * Same as the picture action, but passes "video" to VaultUtils.openCamera.
     */
    public View.OnClickListener cameraVideoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleFabMenu();
            RemoteSyncer.sendAnalytics("CAMERA", "Clicked on Video Camera", "MainActivity.class");
            VaultUtils.openCamera(MainActivity.this, "Photo Videos", "video");
        }
    };

    /**
     * Closes the menu and asks for a name in a SweetAlertDialog whose custom view is a plain
     * EditText.
     */
    public View.OnClickListener createAlbumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleFabMenu();
            final EditText txt = new EditText(MainActivity.this);

            new SweetAlertDialog(MainActivity.this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText(getString(R.string.create_album))
                    .setConfirmText(getString(R.string.ok_msg))
                    .setCustomView(txt)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // A name that VaultUtils.isEmptyString rejects turns the same dialog
                            // into an error, and nothing is inserted.
                            if (!VaultUtils.isEmptyString(txt.getText().toString())) {
                                String albumName = txt.getText().toString();
                                // The typed name is passed as both of the first two Album
                                // arguments.
                                Album album = new Album(albumName, albumName,
                                        R.drawable.terraria, "#09A9FF",
                                        PhotoVaultActivity.class.getName(), false,
                                        "");
                                // The album is inserted into the database and appended to albums
                                // in the same step, so the in-memory list matches the table
                                // without a reread.
                                databaseHelper.open();
                                databaseHelper.insertAlbum(album);
                                albums.add(album);
                                databaseHelper.database.close();
                                // FileUploadService is started with the add-album action once the
                                // local insert is done.
                                Intent fileUploadService = new Intent(MainActivity.this, FileUploadService.class);
                                fileUploadService.setAction("com.torvevel.vault.keepsafe.action.add.album.firebase");
                                MainActivity.this.startService(fileUploadService);

                                sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                sDialog.setConfirmText(getString(R.string.ok_msg));
                                sDialog.setContentText(getString(R.string.created_msg));
                                sDialog.setCustomView(null);
                                // Clearing the confirm listener means a second press on the
                                // success dialog does not run the insert again.
                                sDialog.setConfirmClickListener(null);
                                albumAdapter.mObservable.notifyChanged();
                                RemoteSyncer.sendAnalytics("ALBUM_CREATE", "Created new Album", "MainActivity.class");
                            } else {
                                sDialog.setTitleText(getString(R.string.error_msg));
                                sDialog.setContentText(getString(R.string.empty_name_msg));
                                sDialog.setConfirmText(getString(R.string.ok_msg));
                                sDialog.setConfirmClickListener(null);
                                sDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);

                            }
                        }
                    })
                    .setCancelButton(getString(R.string.cancel_msg), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        }
    };

    /**
     * Shows a snackbar that stays until dismissed. Its RESTART action sends an APP_UPDATE event
     * and then asks the update manager to complete the downloaded update. It is reached from the
     * update check in onCreate and from installStateListener.
     */
    public void showUpdateSnackbar() {
        // If the update is downloaded but not installed,
        // notify the user to complete the update.
        try {
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content),
                            R.string.update_download_msg, Snackbar.LENGTH_INDEFINITE);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With a null manager the action does nothing, not even the analytics event.
                    if (appUpdateManager != null) {

                        JsonObject analyticsEvent = VaultUtils
                                .eventParams(FirebaseAuth.getInstance().getCurrentUser().getEmail(),
                                        "APP_UPDATE",
                                        "MainActivity.class",
                                        "App updated",
                                        "App updated");
                        ((RemoteSyncer) analyticsTracker).sendToServer(analyticsEvent, false);
                        // complete the downloaded update
                        AppUpdateManagerImpl updateManager = (AppUpdateManagerImpl) appUpdateManager;
                        updateManager.a.completeUpdate(updateManager.c.getPackageName());
                    }
                }
            };
            // The action button is set up directly on the snackbar's content layout: text,
            // visibility, the hasAction flag and an h_2 wrapper around listener; it is then tinted
            // flat_green.
            int color = getResources().getColor(R.color.flat_green);
            SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) snackbar.view.getChildAt(0);
            TextView action =
                    snackbarContentLayout.getActionView();
            CharSequence text = "RESTART";
            if (TextUtils.isEmpty(text) || listener == null) {
                action.setVisibility(View.GONE);
                action.setOnClickListener(null);
                snackbar.hasAction = false;
            } else {
                snackbar.hasAction = true;
                action.setVisibility(View.VISIBLE);
                action.setText(text);
                action.setOnClickListener(new h_2(snackbar, listener));
            }
            ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getActionView().setTextColor(color);

            snackbar.show();
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queries prices only while either static list is empty. Once the callback passed to
     * billingClient.a reports 0 in its result's a field, it asks for the two subscription ids and
     * then the lifetime id, appending each non-null answer list.
     */
    public void initBillingQuery() {
        if (inAppDetails.isEmpty() || subscriptionDetails.isEmpty()) {

            j_2 listener = purchasesListener;
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            final f.b.a.a.c_2 billingClient = new f.b.a.a.d_2(true, this, listener);

            // Subscription ids; the lifetime id is queried separately below because that query
            // carries the "inapp" type string instead of "subs".
            List<String> skuList = new ArrayList<>();
            skuList.add("sku_monthly_upgrade");
            skuList.add("sku_yearly_upgrade");

            final f.b.a.a.l_2.a params = f.b.a.a.l_2.a();
            params.a(skuList);
            params.a = "subs";

            billingClient.a(new f.b.a.a.e_2() {
                @Override
                public void a(g_2 billingResult) {
                    if (billingResult.a == 0) {

                        billingClient.a(params.a(), (result, list) -> {
                            // A null answer is skipped; otherwise every entry is appended, and
                            // nothing in this class removes entries.
                            if (list != null) {
                                subscriptionDetails.addAll(list);
                            }
                        });
                        List<String> inAppSkuList = new ArrayList<>();
                        inAppSkuList.add("sku_lifetime_upgrade");
                        final f.b.a.a.l_2.a inAppParams = f.b.a.a.l_2.a();
                        inAppParams.a(inAppSkuList);
                        inAppParams.a = "inapp";
                        billingClient.a(inAppParams.a(), (result, list) -> {
                            if (list != null) {
                                inAppDetails.addAll(list);
                            }
                        });

                    }
                }

                @Override
                public void a() {
                }
            });
        }
    }


    /**
     * Handed to the billing client built in initBillingQuery; its body ignores every purchase
     * update.
     */
    public j_2 purchasesListener = new j_2() {
        @Override
        public void a(g_2 billingResult, List<i_2> list) {

        }
    };

    /**
     * Sets the popup's layout and transparent window background, writes the cached prices into the
     * three price views, and only when isShow is true wires the close and upgrade buttons and
     * shows it.
     */
    public void showUpgradePopup(boolean isShow) {
        upgradeDialog.setContentView(R.layout.upgrade_popup_layout);
        upgradeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView montlyPrice = (TextView) upgradeDialog.findViewById(R.id.popMontlyPrice);
        TextView yearlyPrice = (TextView) upgradeDialog.findViewById(R.id.popYearlyPrice);
        TextView lifetimePrice = (TextView) upgradeDialog.findViewById(R.id.popLifetimePrice);
        Button upgrade = (Button) upgradeDialog.findViewById(R.id.popUpgradeButton);

        // In the subscription list only the monthly and yearly ids are matched: the value from b()
        // picks the view, and the value from a() is written into it; entries with other ids are
        // ignored.
        for (final k_2 sku : subscriptionDetails) {
            String skuType = sku.b();
            final String price = sku.a();
            if ("sku_monthly_upgrade".equals(skuType)) {
                montlyPrice.setText(price);
            } else if ("sku_yearly_upgrade".equals(skuType)) {
                yearlyPrice.setText(price);
            }
        }

        // In the in-app list only the lifetime id is matched, in the same way.
        for (final k_2 sku : inAppDetails) {
            String skuType = sku.b();
            final String price = sku.a();
            if ("sku_lifetime_upgrade".equals(skuType)) {
                lifetimePrice.setText(price);
            }
        }

        final String accountType = preferences
                .getString(R.string.pref_key_billing_account_type, AccountEnum.BASIC.toString());
        AccountEnum.BASIC.toString().equals(accountType);

        // The upgrade button first dismisses the dialog, then opens PremiumUpgradeActivity.
        if (isShow) {
            RemoteSyncer.sendAnalytics("UPGRADE", "Show upgrade popup", "MainActivity.class");
            upgradeDialog.findViewById(R.id.txtclose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upgradeDialog.dismiss();
                }
            });
            upgradeDialog.show();


            upgrade.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    upgradeDialog.dismiss();
                    startActivity(new Intent(MainActivity.this,
                            PremiumUpgradeActivity.class));
                }
            });
        }
    }

    /** The feedback mail to the app's makers, signed with the user's e-mail (drawer and help screen). */
    public static Intent feedbackMail(String userEmail) {
        // ACTION_SENDTO with a mailto URI is handled by mail apps; the subject ends with the given
        // email, and the body is empty.
        String emailBody = "";
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@vaultapp.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback KeepSafe -" + userEmail);
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@vaultapp.example"});
        // Wrapped in a chooser, so the user picks the mail app each time.
        return Intent.createChooser(intent, "Send email...");
    }

    /**
     * Each branch starts its own screen, mail or share chooser, or signs out. The drawer is then
     * closed and true returned for every item, sign-out included.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = null;
        // Handle navigation view item clicks here.
        if (id == R.id.nav_account) {
            // Handle the user account action
            intent = new Intent(MainActivity.this, AccountDetailsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_help_Support) {
            intent = new Intent(MainActivity.this, HelpAndSupportActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_about_us) {
            intent = new Intent(MainActivity.this, AboutUsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_browser) {
            intent = new Intent(MainActivity.this, BrowserActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_settings) {
            intent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_raise_ticket) {
            // Uses feedbackMail with the signed-in account's email in the subject.
            startActivity(feedbackMail(firebaseAuth.getCurrentUser().getEmail()));
        } else if (id == R.id.nav_share) {
            RemoteSyncer.sendAnalytics("SHARE", "Clicked on Share", "MainActivity.class");
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The share text is app_share_message followed directly by the package name, with no
            // space added here.
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_message) + getPackageName());
            startActivity(Intent.createChooser(intent, getString(R.string.choose_one)));
        } else if (id == R.id.nav_rate) {
            RemoteSyncer.sendAnalytics("RATE", "Clicked on Rate", "MainActivity.class");
            intent = new Intent(Intent.ACTION_VIEW);
            // pointing market:// sub-protocol to specific app package name will take you directly to particular app store page
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            try {
                // queryIntentActivities with MATCH_DEFAULT_ONLY lists the handlers of the market
                // URI; when there are none, the exception is thrown here so the browser fallback
                // below handles it.
                List<ResolveInfo> readData = getPackageManager().
                        queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (readData.size() >= 1) {
                    startActivity(intent);
                } else {
                    throw new ActivityNotFoundException();
                }
            } catch (Exception ex) {
                // no store app, or it failed: fall back to the store page in the browser
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
            }


        } else if (id == R.id.nav_sign_out) {
            // The email is read first because FirebaseAuth has no current user after signOut(),
            // and the SIGNOUT event below still needs it.
            String user_email = firebaseAuth.getCurrentUser().getEmail();

            firebaseAuth.signOut();
            googleSignInClient.signOut();
            LoginManager.getInstance().logOut();
            // Local data is removed in order: decrypted folder, encrypted folder, then the whole
            // app files directory. A failed directory delete is only logged, and sign-out
            // continues.
            FileCopier.deleteDecryptedFolder(MainActivity.this);
            FileCopier.deleteEncryptedFolder(MainActivity.this);
            try {
                FileUtils.deleteDirectory(getFilesDir());
            } catch (IOException ex) {
                Log.e("SignOut", "failed to delete files");
            }
            // Preferences are cleared and reset to defaults, and the tables are emptied and
            // refilled with the default albums, so the next account starts from the default albums
            // and preferences.
            preferences.clearPreferences();
            preferences.resetDefaults();
            databaseHelper.open();
            databaseHelper.clearAllTables();
            databaseHelper.insertDefaultAlbums();
            databaseHelper.database.close();
            JsonObject analyticsEvent = VaultUtils
                    .eventParams(user_email,
                            "SIGNOUT",
                            "MainActivity.class",
                            "User has Logged out from app",
                            "User Logged out from app");
            ((RemoteSyncer) analyticsTracker).sendToServer(analyticsEvent, false);
            intent = new Intent(this, LoginActivityFireBase.class);
            // FLAG_ACTIVITY_CLEAR_TOP together with finish() leaves the login screen in front,
            // with this screen gone.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity, so back leaves the app instead of returning to an earlier screen.
        this.finishAffinity();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action toolbar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_upgrade);
        final String accountType = preferences
                .getString(R.string.pref_key_billing_account_type, AccountEnum.BASIC.toString());
        if (item != null && !VaultUtils.isEmptyString(accountType)) {
            AccountEnum.BASIC.name().equals(accountType);
        }

        // Returning true makes the inflated menu display.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent = null;

        // The settings, upgrade and help items each start their screen; every item, handled or
        // not, is then passed on to the superclass.
        if (id == R.id.action_settings) {
            intent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_upgrade) {
            intent = new Intent(MainActivity.this, PremiumUpgradeActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_help_support) {
            intent = new Intent(MainActivity.this, HelpAndSupportActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Runs for any request code; only the first result is checked, which for the request
            // made in onCreate is the storage permission.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                bundle.getBoolean("is_new_user");
            }
        }
    }


    /**
     * Opens a dark-themed multi-picker with two columns titled with this screen's title; isFolder
     * only decides whether the picker offers the camera.
     */
    public final void openImportPicker(boolean isFolder) {
        AlbumMultipleWrapper builder = new AlbumMultipleWrapper(this);
        builder.mColumnCount = 2;
        builder.mHasCamera = isFolder;
        Widget.Builder options = Widget.newDarkBuilder(this);
        options.mTitle = getTitle().toString();
        builder.mWidget = options.build();

        // Runs after the user confirms a selection. Each picked file gets a free name in the photo
        // album's encrypted folder, is copied and encrypted there with the stored key, and becomes
        // an ImageDataModel; the rows are then saved in one saveImages call.
        builder.mResult = pickedImages -> {
            progressDialog.show();
            databaseHelper.open();
            List<ImageDataModel> imageList = new ArrayList<>();
            for (AlbumFile image : pickedImages) {

                // The text after the last slash, e.g. "/sdcard/DCIM/IMG_1.jpg" gives "IMG_1.jpg";
                // a path with no slash gives lastIndexOf -1 plus 1 = 0, so the whole path is kept.
                String filename = image.mPath.substring(image.mPath.lastIndexOf("/") + 1);
                // Every picked file targets the same folder, the one VaultUtils.encryptedPath
                // gives for albumNamePhoto.
                String encryptedFileLocation = VaultUtils.encryptedPath(MainActivity.this, albumNamePhoto);
                // A name the album folder already holds gets a number in front ("1_a.jpg").
                filename = VaultUtils.unusedName(encryptedFileLocation, filename);
                String encryptedFilePath = encryptedFileLocation + "/" + filename;


                ImageDataModel imgModel = new ImageDataModel();
                // The id is the hash of the encrypted path, which is unique in the album folder,
                // so /a/IMG_1.jpg and /b/IMG_1.jpg picked in one import are both kept.
                imgModel.setId(encryptedFilePath.hashCode());
                imgModel.setPath(encryptedFilePath);
                imgModel.setBucketName(image.mBucketName);
                imgModel.setMimeType(image.mMimeType);
                imgModel.setSize(image.mSize);
                imgModel.setThumbPath(image.mThumbPath);
                imgModel.setMediaType(image.mMediaType);
                imgModel.setAlbumName(albumNamePhoto);
                // The source path is stored next to the encrypted path, and the model's bucket,
                // type, size, thumbnail and media type are copied from the picked file.
                imgModel.setOriginalPath(image.mPath);

                //Copy file and encrypt
                fileManager
                        .moveAndEncrypt(image.mPath, filename, encryptedFileLocation, preferences.getEncryptionKey());
                // A row is added only after its file's encrypt call returns.
                imageList.add(imgModel);
            }

            // Saved as one batch after the loop; the database is then closed.
            databaseHelper.saveImages(imageList);
            databaseHelper.database.close();
            // The directory returned here is removed if it exists; a failure is only logged, and
            // the import still completes.
            File cacheDir = f.h.b.a.h.g_2.a(MainActivity.this);

            if (cacheDir.exists()) {
                try {
                    FileUtils.deleteDirectory(cacheDir);
                } catch (IOException e) {
                    Log.e("KeepMainActivity", "unable to delete album cache");
                }
            }


            JsonObject analyticsEvent = VaultUtils
                    .eventParams(FirebaseAuth.getInstance().getCurrentUser().getEmail(),
                            "IMPORT",
                            "MainActivity.class",
                            "Image Imported from gallery",
                            "Image imported from gallery");
            ((RemoteSyncer) analyticsTracker).sendToServer(analyticsEvent, false);

            JsonObject profileEvent = VaultUtils.profileParams(UserDetail.toUserDetail(FirebaseAuth.getInstance().getCurrentUser(),
                    false));
            // totalUsage is the number of files in this import only, e.g. 3 when three files were
            // picked, because imageList is created fresh for each callback.
            profileEvent.addProperty("totalUsage", imageList.size());
            ((RemoteSyncer) analyticsTracker).sendToServer(profileEvent, true);
            // The upload service is started with the same file-upload action that the 10 o'clock
            // alarm sends.
            Intent fileUploadService = new Intent(MainActivity.this, FileUploadService.class);
            fileUploadService.setAction("com.torvevel.vault.keepsafe.action.file.upload.firebase");
            MainActivity.this.startService(fileUploadService);

            progressDialog.dismiss();


        };

        // Cancelling the picker only shows a toast; nothing is written.
        builder.mCancel = cancelled -> Toast.makeText(MainActivity.this, "Cancelled", Toast.LENGTH_LONG).show();
        // Start the builder
        builder.start();
    }

    /**
     * Static accessor that installStateListener uses to reach the given activity's manager.
     */
    public static AppUpdateManager getAppUpdateManager(MainActivity mainActivity) {
        return mainActivity.appUpdateManager;
    }

    /**
     * On a downloaded update it shows the restart snackbar; on an installed one it unregisters
     * itself through getAppUpdateManager; other statuses are logged.
     */
    public InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            if (state.installStatus() == 11) {
                // 11: update downloaded
                showUpdateSnackbar();
            } else if (state.installStatus() == 4) {
                // 4: update installed
                if (getAppUpdateManager(MainActivity.this) != null) {
                    AppUpdateManager updateManager = getAppUpdateManager(MainActivity.this);
                    updateManager.unregisterListener(MainActivity.this.installStateListener);
                }

            } else {
                Log.i("KeepMainActivity", "InstallStateUpdatedListener: state: " + state.installStatus());
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        if (appUpdateManager != null) {
            // Removed while the screen is stopped; onRestart registers it again.
            appUpdateManager.unregisterListener(installStateListener);
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The listener taken off in onStop goes back on when the screen returns.
        if (appUpdateManager != null) {
            appUpdateManager.registerListener(installStateListener);
        }
    }

    /**
     * The new state is the opposite of isFabMenuOpen, and it picks both the animations and
     * clickability. For example, from closed, fab_open and rotateAntiClock run and the action
     * layouts become clickable; the flag is stored only after the views are updated.
     */
    public final void toggleFabMenu() {
        boolean toggle = !isFabMenuOpen;
        if (toggle) {
            fabActionLayout.startAnimation(fab_open);
            fab.startAnimation(rotateAntiClock);
            fabActionLayout.setClickable(true);
            fabImportLayout.setClickable(true);
            fabVideoLayout.setClickable(true);
            fabPictureLayout.setClickable(true);

        } else {
            fabActionLayout.startAnimation(fab_close);
            fab.startAnimation(rotateClock);
            fabActionLayout.setClickable(false);
            fabImportLayout.setClickable(false);
            fabVideoLayout.setClickable(false);
            fabPictureLayout.setClickable(false);
        }
        isFabMenuOpen = toggle;
    }

    /**
     * Time of the last accepted album tap in SystemClock.elapsedRealtime() milliseconds. For
     * example, a tap accepted at 5000 makes a tap at 5600 (600 < 1000) ignored and one at 6100
     * accepted; ignored taps do not move this value.
     */
    public long lastAlbumClickTime = 0;

    @Override
    public void onAlbumSelected(Album album) {
        // to prevent click spamming and opening multiple album at once like picture and video
        if (SystemClock.elapsedRealtime() - lastAlbumClickTime < 1000) {
            return;
        }
        lastAlbumClickTime = SystemClock.elapsedRealtime();

        // A lock applies only when the album is locked and has a non-empty lock type; "pattern"
        // opens EnterPatternLock, and any other value opens EnterNormalPIN.
        if (album.isLocked() && !VaultUtils.isEmptyString(album.getLockType())) {
            Intent i = new Intent(this, "pattern".equals(album.getLockType()) ?
                    EnterPatternLock.class :
                    EnterNormalPIN.class);
            // The album travels as selectedItemData, so onActivityResult can open it from the lock
            // screen's reply.
            i.putExtra("isAlbumClicked", true);
            i.putExtra("selectedItemData", album);
            startActivityForResult(i, SHOW_ALBUM);
        } else {
            openAlbum(album, false);
        }
    }

    /**
     * Starts the activity class named by the album's stored class name, passing the album name as
     * title and whether a fake password was used.
     */
    public final void openAlbum(Album album, final boolean isFakePwd) {
        Intent i;
        i = new Intent(this, VaultUtils.classForName(album.getClassName()));
        i.putExtra("title", album.getName());
        i.putExtra("fakeAlbumPassword", isFakePwd);
        startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under SHOW_ALBUM opens an album; every other combination falls through to
        // the request-code checks, whatever the result code.
        if (resultCode == RESULT_OK && requestCode == SHOW_ALBUM) {
            if (data.hasExtra("selectedItemData")) {
                openAlbum((Album) data.getSerializableExtra("selectedItemData"),
                        data.getExtras().getBoolean("fakeAlbumPassword"));
            }
        } else {
            if (requestCode == ALBUM_SETTINGS) {
                if (data != null && data.getSerializableExtra("selectedItemData") != null) {
                    // A reply without an extras bundle counts as not using a fake password.
                    boolean isFakePassword = data.getExtras() != null ?
                            data.getExtras().getBoolean("fakeAlbumPassword") :
                            false;
                    if (!isFakePassword) {

                        final String title = data.getExtras().getString("album_title");
                        final Album album = (Album) data.getSerializableExtra("selectedItemData");
                        Intent settingIntent = new Intent(this, AlbumSettings.class);
                        settingIntent.putExtra("selectedItemData", album);
                        settingIntent.putExtra("album_title", title);
                        // Started again under the same ALBUM_SETTINGS code, so its own reply comes
                        // back through this branch.
                        startActivityForResult(settingIntent, ALBUM_SETTINGS);
                    } else {
                        // A fake password gets the same invalid PIN or password message, and
                        // settings are not opened.
                        VaultUtils.showSnackbar(this,
                                getString(R.string.invalid_pin_or_password), true);
                    }
                }

            } else if (requestCode == DELETE_ALBUM) {
                if (data != null && data.getSerializableExtra("selectedItemData") != null) {
                    boolean isFakePassword = data.getExtras() != null ?
                            data.getExtras().getBoolean("fakeAlbumPassword") :
                            false;
                    if (!isFakePassword) {
                        final String title = data.getExtras().getString("album_title");
                        final Album album = (Album) data.getSerializableExtra("selectedItemData");

                        // Nothing is deleted until the user confirms; dismissing the dialog leaves
                        // the album as it is.
                        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.confirm_delete) + title + "?")
                                .setContentText(getString(R.string.confirm_delete_desc))
                                .setConfirmText(getString(R.string.confirm_delete_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Deleting albums
                                        databaseHelper.open();

                                        // For each image in the album, its file is deleted before
                                        // its IMAGES row; the album row is then removed from
                                        // MAIN_ALBUMS by title.hashCode().
                                        List<ImageDataModel> imgModel = databaseHelper.getImagesInAlbum(title);
                                        for (ImageDataModel m : imgModel) {
                                            fileManager.deleteFile(m.getPath());
                                            databaseHelper.deleteById(m.getId(), "IMAGES");
                                        }
                                        databaseHelper.deleteById(title.hashCode(), "MAIN_ALBUMS");
                                        // Reloaded into the list the adapter shows, before the
                                        // database is closed.
                                        albums.clear();
                                        albums.addAll(databaseHelper.getAllAlbums());
                                        databaseHelper.database.close();
                                        sDialog.setTitleText(getString(R.string.deleted_title))
                                                .setContentText(getString(R.string.album_name) +
                                                        ": " +
                                                        title +
                                                        getString(R.string.deleted_01))
                                                .setConfirmText(getString(R.string.ok_msg))
                                                .setConfirmClickListener(null)
                                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                        // Called after albums has been refilled, so the grid is
                                        // rebound from the reloaded list.
                                        albumAdapter.mObservable.notifyChanged();
                                        Intent fileUploadService = new Intent(MainActivity.this, FileUploadService.class);
                                        fileUploadService.setAction("com.torvevel.vault.keepsafe.action.delete.album.firebase");
                                        // FileUploadService gets the delete-album action only
                                        // after the local removal.
                                        MainActivity.this.startService(fileUploadService);

                                    }
                                })
                                .show();


                    } else {
                        VaultUtils.showSnackbar(this,
                                getString(R.string.invalid_pin_or_password), true);
                    }
                }
            } else if (requestCode == REGISTER_LOCK_TYPE && resultCode == RESULT_OK) {
                preferences.putBoolean(R.string.pref_key_is_feedback_done, true).apply();
            }
        }
        // Applies to every request code: a cancelled reply with no data finishes this screen and
        // starts a fresh MainActivity with CLEAR_TOP and NEW_TASK.
        if (resultCode == RESULT_CANCELED && data == null) {
            finish();
            Intent restartIntent = new Intent(this, MainActivity.class);
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(restartIntent);
        }
    }

    /**
     * Sets a repeating wake-up alarm that broadcasts action to ApplicationBroadcastReceiver,
     * starting today at the given hour and repeating every 15 minutes (15 * 60 * 1000 = 900000
     * ms).
     */
    public void scheduleDailyAlarm(String action, int hour) {
        Intent intent = new Intent(this, ApplicationBroadcastReceiver.class);
        intent.setAction(action);
        // Request code 1122 with flags 0: a later call with the same action gets back the same
        // PendingIntent, so its alarm replaces the earlier one instead of adding a second.
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(this, 1122, intent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only the hour changes; minutes and seconds stay at the current time. A call at 14:37:20
        // with hour 10 gives 10:37:20 today, which is already past.
        calendar.set(Calendar.HOUR_OF_DAY, hour);

        long timeInMillis = calendar.getTimeInMillis();
        long interval = 15 * 60 * 1000; // 15 mins -> interval
        // Inexact repeating lets the system shift each trigger time. RTC_WAKEUP wakes the device
        // for it, and a start time already past is treated as due.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, interval, pendingIntent);

    }


}
