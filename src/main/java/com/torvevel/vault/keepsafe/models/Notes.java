/*
 * Holds one note's text, display settings and creation timestamp as a mutable bean with generated
 * accessors, equality and both constructors.
 */
package com.torvevel.vault.keepsafe.models;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class Notes implements Serializable {
    public String title;
    public String body;
    public String color;
    public boolean favoured;
    public int fontSize;
    public boolean hideBody;
    public long createdAt;
}
