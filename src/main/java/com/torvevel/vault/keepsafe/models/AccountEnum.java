package com.torvevel.vault.keepsafe.models;

/**
 * Account plans. Stored and compared by name, through both name() and toString().
 */
public enum AccountEnum {
    BASIC,
    MONTHLY,
    YEARLY,
    LIFETIME
}
