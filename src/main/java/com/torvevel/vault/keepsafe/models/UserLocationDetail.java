package com.torvevel.vault.keepsafe.models;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * Where the user signed in from, as the location lookup reports it.
 */
@Data
@NoArgsConstructor
public class UserLocationDetail implements Serializable {
    public String city;
    public String country;
    public String ipAddress;
    public String lat;
    public String lon;
    public String operator;
    public String state;
    public String zipCode;
}
