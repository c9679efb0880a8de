/*
 * Mails a random unlock code to the signed-in user's address on a background AsyncTask. When the
 * same code is typed back, it sets locked to 0 on every album row the VaultDao returns. The code
 * is kept in a field and in the saved instance state, so it is generated and mailed only once,
 * even when the screen is recreated. The mail task reports success or failure only as a toast, and
 * verifying does not wait for it.
 */
package com.torvevel.vault.keepsafe;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.torvevel.vault.keepsafe.models.Album;

import app.backup.VaultUtils;
import app.mail.MailSender;
import app.vault.storage.VaultDao;

/**
 * Unlocks every album: an unlock code is mailed to the signed-in address and typing it back clears
 * the lock of all MAIN_ALBUMS rows. Extends the plain base, not BaseLockActivity, since the user
 * leaves for the mail app and must come back to this screen.
 */
public class UnlockAlbumActivity extends AppCompatActivity {

    public EditText codeEditText;
    public Button verifyButton;
    public TextView sentToText;
    public String unlockCode;
    public String email;
    public String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_album);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        codeEditText = (EditText) findViewById(R.id.unlockAlbumCodeEdit);
        verifyButton = (Button) findViewById(R.id.unlockAlbumVerifyBtn);
        sentToText = (TextView) findViewById(R.id.unlockAlbumSentToTxt);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        email = user.getEmail();
        // Falls back to the email as the name in the mail when the account has no display name.
        userName = VaultUtils.isEmptyString(user.getDisplayName()) ? email : user.getDisplayName();
        sentToText.setText(getString(R.string.unlock_album_code_sent_to, email));

        // A recreated screen keeps the code already mailed.
        unlockCode = savedInstanceState == null ? null : savedInstanceState.getString("unlockCode");
        if (unlockCode == null) {
            // A new code is made only when none survived from a saved state. The mail task gets
            // the email, the code and the name in that order, matching params[0], params[1] and
            // params[2] in doInBackground.
            unlockCode = VaultUtils.randomString();
            new UnlockMailTask().execute(email, unlockCode, userName);
        }
        verifyButton.setOnClickListener(v -> verifyCode());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("unlockCode", unlockCode);
    }

    public void verifyCode() {
        String typedCode = codeEditText.getText().toString().trim();
        // The typed text is trimmed and then compared exactly, so stray spaces from copying the
        // mail are ignored but letter case must match.
        if (!unlockCode.equals(typedCode)) {
            Toast.makeText(this, R.string.wrong_code_msg, Toast.LENGTH_LONG).show();
            return;
        }
        VaultDao databaseHelper = new VaultDao(this);
        databaseHelper.open();
        ContentValues updateValues = new ContentValues();
        updateValues.put("locked", 0);
        // Each album's row gets the same values; updateRow is given the table name, the album
        // name's hashCode, the name and the values.
        for (Album album : databaseHelper.getAllAlbums()) {
            databaseHelper.updateRow("MAIN_ALBUMS", album.getName().hashCode(), album.getName(), updateValues);
        }
        // The helper is closed through its dbHelper field only after all rows are written, and
        // before the screen finishes.
        databaseHelper.dbHelper.close();
        Toast.makeText(this, R.string.unlock_album_done, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    public class UnlockMailTask extends AsyncTask<String, Void, Exception> {

        @Override
        public Exception doInBackground(String... params) {
            try {
                MailSender mailSender = new MailSender("sender@mail.example", "YOUR_MAIL_APP_PASSWORD");
                mailSender.sendUnlockCode(params[0], params[1], params[2]);
                return null;
            } catch (Exception e) {
                Log.e("UnlockAlbumActivity", "Unlock mail not sent", e);
                // The exception is returned rather than thrown so that onPostExecute, on the main
                // thread, can pick the toast; a null result means the mail was sent.
                return e;
            }
        }

        @Override
        public void onPostExecute(Exception failure) {
            Toast.makeText(UnlockAlbumActivity.this, failure == null ? R.string.code_mail_sent : R.string.code_mail_failed,
                    Toast.LENGTH_LONG).show();
        }
    }
}
