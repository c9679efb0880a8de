package com.torvevel.vault.keepsafe.models;

import com.google.firebase.auth.FirebaseUser;
import app.backup.c0;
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
     * Returns null for a null user.
     */
    public static LoggedInUser toLoggedInUserDto(FirebaseUser firebaseUser, boolean isNewUser) {
        if(firebaseUser == null)
            return null;
        LoggedInUser loggedInUser = new LoggedInUser();
        FirebaseUser user = firebaseUser;
        loggedInUser.setUid(user.getUid());
        loggedInUser.setDisplayName(user.getDisplayName());
        loggedInUser.setEmail(user.getEmail());
        loggedInUser.setPhoneNumber(user.getPhoneNumber());
        loggedInUser.setPhotoUrl(c0.a(firebaseUser.getPhotoUrl()));
        loggedInUser.setProviderId(user.getProviderId());
        loggedInUser.setNewUser(isNewUser);
        return loggedInUser;
    }
}
