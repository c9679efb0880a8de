/*
 * Handles the result of a task in the email sign-up flow. On success it stores false under the
 * email-verified preference key and logs that the email was sent. On failure it does nothing.
 */
package app.vault.callbacks;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.torvevel.vault.keepsafe.EmailSignUpActivity;
import com.torvevel.vault.keepsafe.R;

public class EmailVerifiedListener implements OnCompleteListener<Void> {

    public final EmailSignUpActivity activity;

    public EmailVerifiedListener(EmailSignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            this.activity.preferenceHelper.put(R.string.pref_key_is_email_verified, Boolean.valueOf(false)).apply();
            Log.d("EmailSignUpActivity", "Email sent.");
        }

    }
}
