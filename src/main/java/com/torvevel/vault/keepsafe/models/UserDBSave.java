/*
 * A plain data holder for an account record (email, account type, pro and premium flags, order id)
 * that Jackson can serialize. Lombok supplies its accessors, equality and toString.
 */
package com.torvevel.vault.keepsafe.models;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserDBSave {
    public String emailId;
    public boolean proUser;
    public AccountEnum accountType;
    public boolean premiumUser;
    public String orderId;

    public UserDBSave() {
    }

    public UserDBSave(String emailId, boolean proUser, AccountEnum accountType, boolean premiumUser, String orderId) {
        this.emailId = emailId;
        this.proUser = proUser;
        this.accountType = accountType;
        this.premiumUser = premiumUser;
        this.orderId = orderId;
    }
}
