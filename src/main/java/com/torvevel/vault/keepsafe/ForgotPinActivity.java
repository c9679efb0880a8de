package com.torvevel.vault.keepsafe;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.backup.PreferenceStore;
import app.backup.VaultUtils;
import app.mail.MailSender;
import app.vault.callbacks.ForgotPinClickListener;

/**
 * Recovers the app lock: a recovery code is stored and mailed to the signed-in address; typing it
 * back offers the lock-type choice, handled by ForgotPinClickListener. Extends the plain base, not
 * BaseLockActivity, since the user leaves for the mail app and must come back to this screen.
 */
public class ForgotPinActivity extends AppCompatActivity {

    public PreferenceStore preferenceHelper;
    public EditText codeEditText;
    public Button verifyButton;
    public TextView sentToText;
    public String email;
    public String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pin);

        preferenceHelper = new PreferenceStore(this);
        codeEditText = (EditText) findViewById(R.id.forgotPinCodeEdit);
        verifyButton = (Button) findViewById(R.id.forgotPinVerifyBtn);
        sentToText = (TextView) findViewById(R.id.forgotPinSentToTxt);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        email = user.getEmail();
        userName = VaultUtils.isEmptyString(user.getDisplayName()) ? email : user.getDisplayName();
        sentToText.setText(getString(R.string.forgot_pin_code_sent_to, email));

        // A recreated screen keeps the code already mailed.
        if (savedInstanceState == null) {
            sendRecoveryCode();
        }
        verifyButton.setOnClickListener(v -> verifyCode());
    }

    public void sendRecoveryCode() {
        String recoveryCode = VaultUtils.randomString();
        preferenceHelper.put(R.string.pref_key_app_lock_recovery_code, recoveryCode).apply();
        new RecoveryMailTask().execute(email, recoveryCode, userName);
    }

    public void verifyCode() {
        String typedCode = codeEditText.getText().toString().trim();
        String recoveryCode = preferenceHelper.getString(R.string.pref_key_app_lock_recovery_code);
        if (VaultUtils.isEmptyString(recoveryCode) || !recoveryCode.equals(typedCode)) {
            Toast.makeText(this, R.string.wrong_code_msg, Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.old_main_choose_lock_type);
        builder.setItems(R.array.lock_type_names, new ForgotPinClickListener(this));
        builder.create().show();
    }

    public class RecoveryMailTask extends AsyncTask<String, Void, Exception> {

        @Override
        public Exception doInBackground(String... params) {
            try {
                MailSender mailSender = new MailSender("sender@mail.example", "YOUR_MAIL_APP_PASSWORD");
                mailSender.sendResetCode(params[0], params[1], params[2]);
                return null;
            } catch (Exception e) {
                Log.e("ForgotPinActivity", "Recovery mail not sent", e);
                return e;
            }
        }

        @Override
        public void onPostExecute(Exception failure) {
            Toast.makeText(ForgotPinActivity.this, failure == null ? R.string.code_mail_sent : R.string.code_mail_failed,
                    Toast.LENGTH_LONG).show();
        }
    }
}
