/*
 * Signs a user in with email and password through FirebaseAuth, then loads the account's secret
 * and hands the signed-in user to LoginUtils.handleLogin. The sign-in button is disabled while a
 * request runs. One failure listener serves both the Firebase sign-in and the secret load: it
 * turns the button back on and shows the error message. The sign-up text opens EmailSignUpActivity
 * instead.
 */
package com.torvevel.vault.keepsafe;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.auth.FirebaseAuth;

import app.backup.LoginUtils;
import app.backup.VaultUtils;

/**
 * Signs in with email and password; LoginUtils.handleLogin then stores the login and opens
 * MainActivity.
 */
public class LoginActivityFireBase extends AppCompatActivity {

    public EditText emailEditText;
    public EditText passwordEditText;
    public Button signInButton;
    public TextView signUpText;
    public FirebaseAuth firebaseAuth;
    public LoginUtils loginUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_firebase);

        firebaseAuth = FirebaseAuth.getInstance();
        loginUtils = new LoginUtils("LoginActivityFireBase", this);

        emailEditText = (EditText) findViewById(R.id.loginEmailEdit);
        passwordEditText = (EditText) findViewById(R.id.loginPasswordEdit);
        signInButton = (Button) findViewById(R.id.loginSignInBtn);
        signUpText = (TextView) findViewById(R.id.loginSignUpTxt);

        signInButton.setOnClickListener(v -> signIn());
        signUpText.setOnClickListener(v -> startActivity(new Intent(this, EmailSignUpActivity.class)));
    }

    public void signIn() {
        // The email is trimmed but the password is not, so spaces typed in a password count as
        // characters.
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        // Both fields must be filled before the sign-in is tried.
        if (VaultUtils.isEmptyString(email) || VaultUtils.isEmptyString(password)) {
            Toast.makeText(this, R.string.login_empty_fields, Toast.LENGTH_LONG).show();
            return;
        }
        // Disabled so a second tap can't start a parallel sign-in; only the failure listener
        // enables it again.
        signInButton.setEnabled(false);
        // The same listener is passed to loadAccountSecret, so a failed secret load shows the user
        // the same message as a failed sign-in.
        OnFailureListener failed = e -> {
            signInButton.setEnabled(true);
            Toast.makeText(this, getString(R.string.login_failed) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
        };
        // The account's file secret is put in place before the login opens anything.
        firebaseAuth.signInWithEmailAndPassword(email, password)
                .addOnSuccessListener(authResult -> loginUtils.preferences.loadAccountSecret(email,
                        () -> loginUtils.handleLogin(firebaseAuth.getCurrentUser(), false), failed))
                .addOnFailureListener(failed);
    }
}
