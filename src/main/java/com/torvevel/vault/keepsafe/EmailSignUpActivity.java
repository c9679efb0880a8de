package com.torvevel.vault.keepsafe;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

import app.backup.LoginUtils;
import app.backup.PreferenceStore;
import app.backup.VaultUtils;
import app.vault.callbacks.EmailVerifiedListener;

/**
 * Creates an email account, asks for its verification mail and logs the new user in.
 */
public class EmailSignUpActivity extends AppCompatActivity {

    public PreferenceStore preferenceHelper;
    public EditText emailEditText;
    public EditText passwordEditText;
    public Button createAccountButton;
    public FirebaseAuth firebaseAuth;
    public LoginUtils loginUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_sign_up);

        preferenceHelper = new PreferenceStore(this);
        firebaseAuth = FirebaseAuth.getInstance();
        loginUtils = new LoginUtils("EmailSignUpActivity", this);

        emailEditText = (EditText) findViewById(R.id.signUpEmailEdit);
        passwordEditText = (EditText) findViewById(R.id.signUpPasswordEdit);
        createAccountButton = (Button) findViewById(R.id.signUpCreateBtn);

        createAccountButton.setOnClickListener(v -> createAccount());
    }

    public void createAccount() {
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        if (VaultUtils.isEmptyString(email) || VaultUtils.isEmptyString(password)) {
            Toast.makeText(this, R.string.login_empty_fields, Toast.LENGTH_LONG).show();
            return;
        }
        createAccountButton.setEnabled(false);
        firebaseAuth.createUserWithEmailAndPassword(email, password)
                .addOnSuccessListener(authResult -> {
                    // The verification mail is asked for first; its listener records the
                    // unverified state once the send completes.
                    authResult.getUser().sendEmailVerification().addOnCompleteListener(new EmailVerifiedListener(this));
                    loginUtils.handleLogin(firebaseAuth.getCurrentUser(), true);
                    // After handleLogin, which makes the user record as for a new user.
                    preferenceHelper.newAccountSecret(email);
                })
                .addOnFailureListener(e -> {
                    createAccountButton.setEnabled(true);
                    Toast.makeText(this, getString(R.string.signup_failed) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
                });
    }
}
