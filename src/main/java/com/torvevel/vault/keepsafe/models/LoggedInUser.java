package com.torvevel.vault.keepsafe.models;

import com.google.firebase.auth.FirebaseUser;
import f.h.d.q.n0.x0;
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
     * Lombok drops the "is" prefix of a boolean field, so the accessors are setNewUser and
     * isNewUser.
     */
    public boolean isNewUser;
    /**
     * Returns null for a null user. Any other implementation than x0 fails the cast with
     * ClassCastException.
     */
    public static LoggedInUser toLoggedInUserDto(FirebaseUser firebaseUser, boolean isNewUser) {
        if(firebaseUser == null)
            return null;
        LoggedInUser loggedInUser = new LoggedInUser();
        // profile fields are read from the internal user implementation
        x0 user = (x0) firebaseUser;
        loggedInUser.setUid(user.d.c);
        loggedInUser.setDisplayName(user.d.e);
        loggedInUser.setEmail(user.d.h);
        loggedInUser.setPhoneNumber(user.d.i);
        // The photo URL is the only value read through the public FirebaseUser interface.
        loggedInUser.setPhotoUrl(UriText.toText(firebaseUser.getPhotoUrl()));
        loggedInUser.setProviderId(user.d.d);
        loggedInUser.setNewUser(isNewUser);
        return loggedInUser;
    }
}
