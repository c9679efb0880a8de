/*
 * Builds a serializable snapshot of a Firebase user's profile. The static factory copies each
 * profile field from the FirebaseUser, and the new-user flag comes from the caller rather than
 * from the user object.
 */
package com.torvevel.vault.keepsafe.models;

import com.google.firebase.auth.FirebaseUser;
import app.backup.UriText;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class LoggedInUser implements Serializable {
    public String Uid;
    public String providerId;
    public String displayName;
    public String photoUrl;
    public String email;
    public String phoneNumber;
    /**
     * Lombok names this boolean's accessors isNewUser and setNewUser, dropping the "is" prefix,
     * which is why the factory calls setNewUser.
     */
    public boolean isNewUser;
    /**
     * Returns null for a null user.
     */
    public static LoggedInUser toLoggedInUserDto(FirebaseUser firebaseUser, boolean isNewUser) {
        if(firebaseUser == null)
            return null;
        LoggedInUser loggedInUser = new LoggedInUser();
        loggedInUser.setUid(firebaseUser.getUid());
        loggedInUser.setDisplayName(firebaseUser.getDisplayName());
        loggedInUser.setEmail(firebaseUser.getEmail());
        loggedInUser.setPhoneNumber(firebaseUser.getPhoneNumber());
        // The photo URI is stored as text through UriText, since the field is a String.
        loggedInUser.setPhotoUrl(UriText.toText(firebaseUser.getPhotoUrl()));
        loggedInUser.setProviderId(firebaseUser.getProviderId());
        loggedInUser.setNewUser(isNewUser);
        return loggedInUser;
    }
}
