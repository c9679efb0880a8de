/*
 * Holds two int version counters for albums and images, with Lombok-generated accessors, equality
 * and toString.
 */
package com.torvevel.vault.keepsafe.models;

import lombok.Data;

@Data
public class Version {

    public int albumVersion, imageVersion;

    public Version() {
    }

    public Version(int albumVersion, int imageVersion) {
        this.albumVersion = albumVersion;
        this.imageVersion = imageVersion;
    }
}
