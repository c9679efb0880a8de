/*
 * Holds one purchase record as a mutable bean; when serialized with Jackson, null string fields
 * are left out, while the primitive purchaseTime and purchaseState are always written.
 */
package com.torvevel.vault.keepsafe.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@NoArgsConstructor
@AllArgsConstructor
public class BillingInfo implements Serializable {
    public long purchaseTime;
    public String sku;
    public String signature;
    public String purchaseToken;
    public int purchaseState;
    public String originalJson;
    public String packageName;
    public String orderId;
    public String developerPayload;
    public String createdAt;
}
