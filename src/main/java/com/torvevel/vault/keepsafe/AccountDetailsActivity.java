/*
 * Shows the signed-in user's account screen: name, email, photo, the stored account type, and how
 * many vault images are used against a cap. onCreate reads the Firebase user's name and email
 * directly, so a signed-in user is required. A rewarded ad is loaded at creation and gates the
 * restore button. restoreBackup pulls notes, albums and images from Firestore through
 * CloudRestoreManager, which reports progress back through the ErrorListener methods into the
 * restore dialog. Other buttons copy premium billing state from the users collection into
 * PreferenceStore, or wipe every local file and reset the database to its default albums.
 */
package com.torvevel.vault.keepsafe;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.torvevel.vault.keepsafe.models.AccountEnum;
import com.torvevel.vault.keepsafe.models.ImageDataModel;
import com.torvevel.vault.keepsafe.models.UserDetail;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import app.vault.callbacks.AdDismissCallback;
import app.vault.callbacks.BaseLockActivity;
import app.vault.callbacks.ErrorListener;
import app.vault.callbacks.RewardedAdLoadListener;
import app.vault.shared.core.ads.AdFormat;
import app.vault.main.core.ads.AdUtils;
import app.vault.shared.core.ads.AdViewFactory;
import app.remote.sync.RemoteSyncer;
import app.remote.sync.SyncTarget;
import app.vault.storage.VaultDao;
import app.backup.CloudRestoreManager;
import app.backup.FileCopier;
import app.backup.LoginUtils;
import app.backup.PreferenceStore;
import app.backup.VaultUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;

public class AccountDetailsActivity extends BaseLockActivity implements ErrorListener {

    public FirebaseFirestore firestore;

    public TextView accountEmailText;

    /**
     * The DAO is opened right before each use and its database is closed right after, so no
     * connection stays open between callbacks.
     */
    public VaultDao imageStore;

    public TextView spaceUsedText;
    public TextView accountTypeText;
    public TextView accountTypeSumText;
    public TextView accountNameText;
    public ProgressBar contentProgressBar;
    public Button upgradeButton;
    public Button manageAccountButton;
    public Button restoreBackupButton;
    public PreferenceStore preferenceHelper;
    public ImageView accountImageView;
    /**
     * A single dialog is created once; its content is set again on each restore click, and
     * restoreBackup shows it.
     */
    public Dialog backupDialog;

    /**
     * These three views are found inside the dialog by the restore click handler, which runs
     * before that handler can call restoreBackup; the progress callbacks below write into them.
     */
    public ProgressBar restoreProgressBar;
    public ImageView restoreImageView;
    public TextView downloadProgressCountText;

    /**
     * The ad is static and is only read in this class, never assigned, so it holds whatever ad was
     * stored there last and may be null.
     */
    public static RewardedAd rewardedAd;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity (the main
     * thread), so the posted progress updates run on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Reset in onCreate and set to true by the reward callback when an ad is shown.
     */
    public boolean rewardEarned = false;
    public FirebaseUser currentUser;

    /**
     * Stored as a SyncTarget but created as a RemoteSyncer; the login-event code casts it back to
     * reach its fields.
     */
    public SyncTarget analyticsLogger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_details);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        preferenceHelper = new PreferenceStore(this);
        firestore = FirebaseFirestore.getInstance();
        backupDialog = new Dialog(this);

        // Loading is asynchronous; the result goes to the listener together with the dismiss
        // callback, and this method does not wait for it.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Use an activity context to get the rewarded video instance.
        final AdDismissCallback callback = new AdDismissCallback(this);
        RewardedAd.load(this,
                this.getString(R.string.admob_rewarded_video_ad),
                adRequest, new RewardedAdLoadListener(this, callback));
        rewardEarned = false;
        imageStore = new VaultDao(this);
        analyticsLogger = new RemoteSyncer(this);

        upgradeButton = (Button) findViewById(R.id.acctUpgradeBtn);
        manageAccountButton = (Button) findViewById(R.id.acctManageAccountBtn);
        contentProgressBar = (ProgressBar) findViewById(R.id.contentProgressBar);
        accountTypeText = (TextView) findViewById(R.id.accountTypeTxt);
        spaceUsedText = (TextView) findViewById(R.id.spaceUsedtxt);
        accountImageView = (ImageView) findViewById(R.id.accountImage);
        accountEmailText = (TextView) findViewById(R.id.accountEmailTxt);
        accountNameText = (TextView) findViewById(R.id.accountNameTxt);
        accountTypeSumText = (TextView) findViewById(R.id.accountTypeSumTxt);
        restoreBackupButton = (Button) findViewById(R.id.restoreBackupBtn);
        LinearLayout adsContainer = (LinearLayout) findViewById(R.id.ads_container);
        // A large banner is added to the container in code instead of being declared in the
        // layout.
        adsContainer.addView(AdViewFactory.createAdView(AdFormat.LARGE_BANNER, getString(R.string.admob_banner_mainactivity), this));

        accountNameText.setText(currentUser.getDisplayName());

        // The stored account type, or BASIC's name when none is saved, is formatted into the
        // message and then rendered as HTML.
        String formattedString = String.format(getString(R.string.account_display_msg),
                preferenceHelper.getString(R.string.pref_key_billing_account_type, AccountEnum.BASIC.name()));
        accountTypeSumText.setText(Html.fromHtml(formattedString));
        accountEmailText.setText(currentUser.getEmail());
        upgradeButton.setOnClickListener(v -> {
                    startActivity(new Intent(this, PremiumUpgradeActivity.class));
                }
        );

        manageAccountButton.setOnClickListener(v -> {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(getString(R.string.fetching_account_detail_message));
            pDialog.setCancelable(false);
            pDialog.show();
            // The user's email is used as the document id in the users collection.
            String userName = FirebaseAuth.getInstance().getCurrentUser().getEmail();
            Gson gson = new Gson();
            this.firestore.collection("users").document(userName).get()
                    .addOnSuccessListener(documentSnapshot -> {

                        // toObject gives null when the document does not exist, which is why the
                        // null check follows.
                        UserDetail currentUserDetail = documentSnapshot.toObject(UserDetail.class);
                        // No user record in the cloud store: nothing to restore, as on a failure.
                        if (currentUserDetail == null) {
                            pDialog.hide();
                            return;
                        }
                        // The premium flag is written for every found record, including basic
                        // ones; only the billing keys below depend on the account type.
                        preferenceHelper.put(R.string.pref_key_is_premium_user, Boolean.valueOf(currentUserDetail.isPremiumUser()))
                                .apply();
                        // only update premium if there is premium subscription.
                        if (!AccountEnum.BASIC.equals(currentUserDetail.getAccountType())
                                && currentUserDetail.getBillingInfo() != null) {

                            // The SKU is mapped to an account enum and its name is stored; the
                            // type labels on this screen were set in onCreate and are not
                            // refreshed here.
                            preferenceHelper.put(R.string.pref_key_billing_account_type,
                                    VaultUtils.accountForSku(currentUserDetail.getBillingInfo().getSku()).name())
                                    .apply();

                            preferenceHelper.put(R.string.pref_key_billing_details_uploaded_on_cloud, Boolean.valueOf(true))
                                    .apply();

                            // save json details
                            String jsonData = gson.toJson(currentUserDetail);
                            preferenceHelper.put(R.string.pref_key_billing_details_for_user, jsonData)
                                    .apply();

                            Log.i("AccountDetailsActvity", "Billing info restored :" + userName);

                        }
                        // The success snackbar also shows when the record is basic and no billing
                        // data was copied.
                        VaultUtils.showSnackbar(this,
                                getString(R.string.restored_account_details),
                                false
                        );
                        pDialog.hide();
                    }).addOnFailureListener(exception -> {
                // On failure the spinner is hidden and the error is only logged; the user gets no
                // message.
                pDialog.hide();
                Log.e("AccountDetailsActvity", "Failure to restore BillingInfo", exception);
            });
        });

        restoreBackupButton.setOnClickListener(v -> {
            backupDialog.setContentView(R.layout.backup_restore_popup_layout);
            // The white background is replaced by the transparent one set a few steps later, so
            // the transparent one is what shows.
            Objects.requireNonNull(backupDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.WHITE));

            backupDialog.findViewById(R.id.txtcloseBackup).setOnClickListener(v1 -> backupDialog.dismiss());

            // The dialog cannot be cancelled by back or an outside tap; only the close text
            // dismisses it.
            backupDialog.setCancelable(false);
            Objects.requireNonNull(backupDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            restoreProgressBar = (ProgressBar) backupDialog.findViewById(R.id.restoreImagesProgressBar);
            restoreImageView = (ImageView) backupDialog.findViewById(R.id.restoreImagesImg);
            downloadProgressCountText = (TextView) backupDialog.findViewById(R.id.downloadProgressCountTxt);

            // if eligible for ad, show ad
            // if ad is not available, show error
            // No internet -ignore ad and do whatever is required.
            if (null != rewardedAd && AdUtils.isNetworkAvailable(this)
                    && ProcessLifecycleOwner.get().mRegistry.mState.isAtLeast(Lifecycle.State.STARTED)
                    && Application.isForeground) {
                // The reward callback only sets rewardEarned; this handler does not call
                // restoreBackup after the ad.
                rewardedAd.show(this, rewardItem -> rewardEarned = true);
            } else if (!AdUtils.isNetworkAvailable(this) && Application.isForeground) {
                restoreBackup();
            } else {
                VaultUtils.showSnackbar(this, getString(R.string.try_again_after_some_time), true);
            }
        });

        View acctCleanData = findViewById(R.id.acctCleanData);
        acctCleanData.setOnClickListener(v -> {
            new SweetAlertDialog(AccountDetailsActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.delete_all_data))
                    .setContentText(getString(R.string.delete_all_files_on_device))
                    .setConfirmText(getString(R.string.confirm_delete_ok))
                    .setConfirmClickListener(sDialog -> {
                                // Delete all database and files.
                                FileCopier.deleteDecryptedFolder(this);
                                // The decrypted folder, the encrypted folder and then the whole
                                // files directory are deleted; an IOException is only logged, and
                                // the database reset still runs.
                                FileCopier.deleteEncryptedFolder(this);
                                try {
                                    FileUtils.deleteDirectory(getFilesDir());
                                } catch (IOException e) {
                                    Log.e("", "failed to delete files");
                                }
                                // The tables are emptied and the default albums inserted again, so
                                // the vault still has its starting albums after a wipe.
                                imageStore.open();
                                imageStore.clearAllTables();
                                imageStore.insertDefaultAlbums();
                                imageStore.database.close();

                                // The same dialog becomes a success message; clearing the confirm
                                // listener means tapping OK again cannot repeat the delete.
                                sDialog.setTitleText(getString(R.string.success_title))
                                        .setContentText(getString(R.string.deleted_confirm_msg))
                                        .setConfirmText(getString(R.string.ok_msg))
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                VaultUtils.showSnackbar(this, getString(R.string.confirm_all_files_delete), false);
                            }
                    )
                    .show();
        });

        imageStore.open();
        List<ImageDataModel> imageDataModels = imageStore.getAllImages();
        imageStore.database.close();
        // The cap is 100 images for basic users and 10000 for premium users, as judged by
        // LoginUtils.
        int totalCapacity = 100;
        if (LoginUtils.isPremiumUser(preferenceHelper)) {
            totalCapacity = 10000;
        }
        int count = imageDataModels.size();

        accountTypeText.setText(preferenceHelper.getString(R.string.pref_key_billing_account_type, AccountEnum.BASIC.name()));
        spaceUsedText.setText(count + " " + "of" + " " + totalCapacity);
        // This is integer math. With 37 images on basic it gives 3700 / 100 = 37; on premium it
        // gives 3700 / 10000 = 0, so small premium counts show an empty bar.
        int progress = (count * 100) / totalCapacity;
        contentProgressBar.setProgress(progress);

        // update the profile image
        if (null != currentUser && currentUser.getPhotoUrl() != null) {

            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.ic_launcher_round)
                    .centerCrop()
                    .error(R.mipmap.ic_launcher_round);

            RequestManager requestManager = Glide.with(this);
            Uri photoUrl = currentUser.getPhotoUrl();
            RequestBuilder requestBuilder = requestManager.asDrawable();
            // As with the header icon on the about screen, the model and its set flag are written
            // directly into the builder's fields.
            requestBuilder.model = photoUrl;
            requestBuilder.isModelSet = true;
            requestBuilder.apply(options)
                    .into(accountImageView);
        }


        // Any exception while building or sending the login event is logged and swallowed, so
        // screen setup is not affected.
        try {
            Bundle params = new Bundle();
            params.putString("start_date", new Date().toLocaleString());
            params.putString("ClassName", this.getClass().getName());
            params.putString("item_name", currentUser.getEmail());
            // Obtain the Analytics Instance.
            RemoteSyncer syncer = (RemoteSyncer) analyticsLogger;
            // A fresh Analytics instance is put on the syncer's field each time before logging.
            syncer.firebaseAnalytics = FirebaseAnalytics.getInstance(syncer.context);
            syncer.firebaseAnalytics.logEvent("login", params);
        } catch (Exception e) {
            Log.e("AccountDetailsActvity", e.getMessage(), e);
        }

    }

    /**
     * Does work only while the first-time-restore preference is true, which is also its default.
     * It shows the dialog and starts up to three independent Firestore reads under
     * keep_safe_db/{email}/{collection}/{email}: notes, albums and images. Their completion order
     * is not fixed. The CloudRestoreManager gets this activity both as context and as the progress
     * listener. This method itself never changes the first-time flag.
     */
    public final void restoreBackup() {
        boolean shouldDownloadData = preferenceHelper.getBoolean(R.string.pref_key_is_first_time_login_restore, true);
        if (shouldDownloadData) {
            backupDialog.show();
            CloudRestoreManager restoreManager = new CloudRestoreManager(this, this);

            String userKey = FirebaseAuth.getInstance().getCurrentUser().getEmail();
            // notes.json lives under the app files directory; it is passed to restoreNotes
            // together with an empty array to fill.
            File noteFile = new File(restoreManager.context.getFilesDir() + "/notes.json");
            JSONArray notesArray = new JSONArray();

            // Notes are fetched only while the manager's notes-backup-done preference is still
            // false.
            if (!restoreManager.prefs.getBoolean(R.string.pref_key_firsttime_login_notes_backup_done, false)) {

                restoreManager.firestore.collection("keep_safe_db")
                        .document(userKey)
                        .collection("notes")
                        .document(userKey)
                        .get()
                        .addOnSuccessListener(documentSnapshot -> restoreManager.restoreNotes(notesArray, noteFile, documentSnapshot))
                        .addOnFailureListener(restoreManager::onRetrieveFailure);
            }

            // The album and image reads always run, whatever the notes flag says.
            restoreManager.firestore.collection("keep_safe_db")
                    .document(userKey)
                    .collection("MAIN_ALBUMS")
                    .document(userKey)
                    .get()
                    .addOnSuccessListener(restoreManager::restoreAlbums)
                    .addOnFailureListener(CloudRestoreManager::logAlbumDownloadError);

            restoreManager.firestore.collection("keep_safe_db")
                    .document(userKey)
                    .collection("IMAGES")
                    .document(userKey)
                    .get()
                    .addOnSuccessListener(restoreManager::restoreImages)
                    .addOnFailureListener(CloudRestoreManager::logImageDownloadError);

            RemoteSyncer.sendAnalytics("PHOTO_VAULT",
                    "Restore Backup clicked", "Restoring backup files, AccountDetailsActivity.class");

        } else {
            // already synched, ignore this action; -2 keeps the message shown indefinitely.
            VaultUtils.showSnackbar(this, getString(R.string.data_in_sync),
                    false,
                    -2);
        }
    }

    // Shows the restore image once progress is reported for images.
    @Override
    public void onError(int errorCode, String message) {

        // The update is posted with a 1 ms delay so that it runs on the handler's thread. Only the
        // message "image" is acted on, errorCode is ignored, and a null message throws
        // NullPointerException in the string switch.
        handler.postDelayed(() -> {
            switch (message) {
                case "image":
                    restoreImageView.setVisibility(View.VISIBLE);
                    break;
            }
        }, 1);
    }

    @Override
    public void onErrorDetailed(int progress, String successMessage, int totalImages, String messageType) {

        // Only the "image" type is handled. successMessage becomes the count text, and the bar's
        // maximum is reset to totalImages on every update.
        handler.postDelayed(() -> {
            switch (messageType) {
                case "image":
                    Log.i("AccountDetailsActvity", "Updating progress bar, progress:" + progress);
                    downloadProgressCountText.setText(successMessage);
                    restoreProgressBar.setProgress(progress);
                    restoreProgressBar.setMax(totalImages);
                    break;
            }
        }, 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // As on the about screen, only home is consumed here, by going back; other items reach the
        // superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }


}
