/*
 * Turns a signed-in user into a UserDetail record that Jackson can serialize, adding details of
 * the current device and default account values. The two toUserDetail factories fill exactly the
 * same fields the same way. They differ only in the source type and in how the photo URL becomes a
 * string. Fields neither factory sets stay null, so NON_NULL leaves them out of the JSON.
 */
package com.torvevel.vault.keepsafe.models;

import android.os.Build;

import app.backup.VaultUtils;
import com.fasterxml.jackson.annotation.JsonInclude;

import com.google.firebase.auth.FirebaseUser;
import lombok.Data;

import java.util.Date;
import java.util.Map;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserDetail {

    public String emailId;
    public String displayName;
    public String givenName;
    public String familyName;
    public String googlePhotoUrl;
    public boolean proUser;
    public String registerDate;
    public String deviceName;
    public String deviceType;
    public String deviceId;
    public UserLocationDetail locationDetail;
    public String recoveryCode;
    public String lastUsedDate;
    public AccountEnum accountType;
    public int totalObject;
    public BillingInfo billingInfo;
    public Map<String, BillingInfo> billingInfoMap;
    /**
     * Because the boolean field is named isPremiumUser, Lombok generates setPremiumUser and an
     * isPremiumUser getter, which is why the factories call setPremiumUser.
     */
    public boolean isPremiumUser;

    public UserDetail() {
    }

    public UserDetail(String emailId, String displayName, String givenName, String familyName, String googlePhotoUrl, boolean proUser, String registerDate, String deviceName, String deviceType, String deviceId, UserLocationDetail locationDetail, String recoveryCode, String lastUsedDate, AccountEnum accountType, int totalObject, BillingInfo billingInfo, Map<String, BillingInfo> billingInfoMap, boolean isPremiumUser) {
        this.emailId = emailId;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.googlePhotoUrl = googlePhotoUrl;
        this.proUser = proUser;
        this.registerDate = registerDate;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.locationDetail = locationDetail;
        this.recoveryCode = recoveryCode;
        this.lastUsedDate = lastUsedDate;
        this.accountType = accountType;
        this.totalObject = totalObject;
        this.billingInfo = billingInfo;
        this.billingInfoMap = billingInfoMap;
        this.isPremiumUser = isPremiumUser;
    }

    /**
     * The Boolean argument is unboxed by setPremiumUser, so passing null throws
     * NullPointerException, and loggedInUser must be non-null too. Every call stamps both dates
     * with the current time.
     */
    public static UserDetail toUserDetail(LoggedInUser loggedInUser, Boolean isPremiumUser) {
        UserDetail userDetail = new UserDetail();
        userDetail.setEmailId(loggedInUser.getEmail());
        userDetail.setDisplayName(loggedInUser.getDisplayName());
        userDetail.setGooglePhotoUrl(loggedInUser.getPhotoUrl());
        // Device fields come from android.os.Build as written here: manufacturer into deviceId,
        // model into deviceName, device code name into deviceType.
        userDetail.setDeviceId(Build.MANUFACTURER);
        userDetail.setDeviceName(Build.MODEL);
        userDetail.setDeviceType(Build.DEVICE);
        // New records always start as pro, BASIC account type, with totalObject 100, whatever the
        // premium flag passed in.
        userDetail.setProUser(true);
        userDetail.setRegisterDate(VaultUtils.formatDate(new Date()));
        userDetail.setLastUsedDate(VaultUtils.formatDate(new Date()));
        userDetail.setRecoveryCode("");
        userDetail.setAccountType(AccountEnum.BASIC);
        userDetail.setTotalObject(100);
        userDetail.setPremiumUser(isPremiumUser);
        return userDetail;
    }

    /**
     * Same defaults and device fields as the LoggedInUser overload, and the same non-null
     * requirement for both arguments.
     */
    public static UserDetail toUserDetail(FirebaseUser firebaseUser, Boolean isPremiumUser) {
        UserDetail userDetail = new UserDetail();
        userDetail.setEmailId(firebaseUser.getEmail());
        userDetail.setDisplayName(firebaseUser.getDisplayName());
        // The photo URL is not a String here, so it goes through VaultUtils.toStringSafe before
        // being stored.
        userDetail.setGooglePhotoUrl(VaultUtils.toStringSafe(firebaseUser.getPhotoUrl()));
        userDetail.setDeviceId(Build.MANUFACTURER);
        userDetail.setDeviceName(Build.MODEL);
        userDetail.setDeviceType(Build.DEVICE);
        userDetail.setProUser(true);
        userDetail.setRegisterDate(VaultUtils.formatDate(new Date()));
        userDetail.setLastUsedDate(VaultUtils.formatDate(new Date()));
        userDetail.setRecoveryCode("");
        userDetail.setAccountType(AccountEnum.BASIC);
        userDetail.setTotalObject(100);
        userDetail.setPremiumUser(isPremiumUser);
        return userDetail;
    }

}
