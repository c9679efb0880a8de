package com.torvevel.vault.keepsafe.models;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * One row of MAIN_ALBUMS. The field names are the property names Firestore and Gson write, so
 * they must not change. Strings start empty, as the table's DEFAULT '' columns do.
 */
@Data
@NoArgsConstructor
public class Album implements Serializable {

    public String id = "";
    public String name = "";
    public String label = "";
    public int resourceId;
    public String color = "";
    public boolean locked;
    public String lockType = "";
    public String lockPassword = "";
    public String fakePassword = "";
    public boolean defaultAlbum;
    /**
     * Spelled "Locke", so the accessors are isFakeLockeEnabled and setFakeLockeEnabled.
     */
    public boolean fakeLockeEnabled;
    public String className = "";
    public boolean inCloud;
    public String albumIconPath = "";

    public Album(String name, String label, int resourceId, String color, String className, boolean defaultAlbum, String albumIconPath) {
        this.name = name;
        this.label = label;
        this.resourceId = resourceId;
        this.color = color;
        this.className = className;
        this.defaultAlbum = defaultAlbum;
        this.albumIconPath = albumIconPath;
    }
}
