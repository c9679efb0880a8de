/*
 * Shows an about screen on top of the lock-protected activity base. The launcher icon is loaded
 * into the header through Glide, and a fixed version label is shown. Each row is wired to an
 * outside action: store pages, an email chooser, the in-app help screen, or web pages opened
 * through VaultUtils. The two store rows send an analytics event before they launch. The
 * action-bar up arrow is routed to the normal back behaviour.
 */
package com.torvevel.vault.keepsafe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.vault.callbacks.BaseLockActivity;
import app.remote.sync.RemoteSyncer;
import app.backup.VaultUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.AndroidResourceSignature;

public class AboutUsActivity extends BaseLockActivity {

    /**
     * These row layouts are public and are assigned only in onCreate, so they are null until
     * setContentView and the lookups below have run.
     */
    public LinearLayout aboutMoreLayout;
    public LinearLayout aboutAppStoreLayout;
    public LinearLayout aboutFeedbackLayout;
    public LinearLayout aboutHelpLayout;
    public LinearLayout aboutPrivacyLayout;
    public LinearLayout aboutTosLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The header layout is looked up but never used afterwards; only the rows that take click
        // listeners are kept in fields.
        LinearLayout aboutHeaderLayout = (LinearLayout) findViewById(R.id.aboutLinearLayout1);
        aboutMoreLayout = (LinearLayout) findViewById(R.id.aboutLinearLayout2);
        aboutAppStoreLayout = (LinearLayout) findViewById(R.id.aboutLinearLayout3);
        aboutFeedbackLayout = (LinearLayout) findViewById(R.id.aboutLinearLayout4);
        aboutHelpLayout = (LinearLayout) findViewById(R.id.aboutLinearLayout5);
        aboutPrivacyLayout = (LinearLayout) findViewById(R.id.aboutLinearPrivacy);
        aboutTosLayout = (LinearLayout) findViewById(R.id.aboutLinearTos);
        ImageView iconAboutUs = (ImageView) findViewById(R.id.iconAboutUs);
        // The round launcher icon is shown while the image loads and again if loading fails, so
        // the header never ends up empty.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_launcher_round)
                .centerCrop()
                .error(R.mipmap.ic_launcher_round);

        // Set the launcher icon as the model and sign it with the app version before loading.
        RequestManager requestManager = Glide.with(this);
        Integer iconResource = R.mipmap.ic_launcher;
        RequestBuilder requestBuilder = requestManager.asDrawable();
        // The model and its set flag are written straight into the builder's fields instead of
        // going through load(); both must be set, or the builder has no model to load.
        requestBuilder.model = iconResource;
        requestBuilder.isModelSet = true;
        requestBuilder.apply(RequestOptions.signatureOf(AndroidResourceSignature.obtain(requestBuilder.context)))
                .apply(options)
                .into(iconAboutUs);

        TextView versionCode = (TextView) findViewById(R.id.versionCodeTxt);
        // The label is a literal string and is not read from package info, so it has to be edited
        // by hand whenever the release number changes.
        versionCode.setText("Version: 3.5.8");

        aboutMoreLayout.setOnClickListener(v -> {
            // The analytics event is sent before startActivity, so it is recorded even if
            // launching the store page then fails.
            RemoteSyncer.sendAnalytics("ABOUT", "clicked on more from acmesoft", "AboutUsActivity.class");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
        });

        aboutAppStoreLayout.setOnClickListener(v -> {
            RemoteSyncer.sendAnalytics("ABOUT", "clicked on App store link", "AboutUsActivity.class");
            // The details link is built from getPackageName(), so it always points at the package
            // that is actually installed.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google" +
                    ".com/store/apps/details?id=" + getPackageName())));
        });

        aboutFeedbackLayout.setOnClickListener(v -> {
            // ACTION_SEND with the message/rfc822 type limits handlers to email apps; the
            // recipient goes in an array because EXTRA_EMAIL expects String[], and the body starts
            // empty.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            String recepient = "feedback@acmesoft.example";
            String subject = "Feedback from KeepSafe ";
            String message = "";

            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recepient});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            //This will make the actual Intent to open Email sending app
            emailIntent.setType("message/rfc822");

            // createChooser shows the picker on every tap, so a remembered default app is never
            // opened silently.
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        });

        aboutHelpLayout.setOnClickListener(v -> startActivity(new Intent(this, HelpAndSupportActivity.class)));


        // The privacy and terms rows open the same address through VaultUtils.openUrl rather than
        // through a direct intent.
        aboutPrivacyLayout.setOnClickListener(v -> {
            VaultUtils.openUrl(this, "https://www.acmesoft.example");
        });

        aboutTosLayout.setOnClickListener(v -> {
            VaultUtils.openUrl(this, "https://www.acmesoft.example");
        });

        TextView madeWithLove = (TextView) findViewById(R.id.madeWithLoveTxt);
        // Html.fromHtml turns the font tag and the numeric entity into a red heart inside the
        // text.
        madeWithLove.setText(Html.fromHtml("Made With <font color='red'>&#x2764;</font>" + " In India"));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action-bar home item is handled here; any other item goes to the superclass.
        // Returning true marks home as consumed after going back.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }
}
