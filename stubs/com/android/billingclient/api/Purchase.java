/*
 * Stand-in for Play Billing's Purchase: the purchase's original JSON and its signature, as the
 * store hands them over. It answers no payment question.
 */
package com.android.billingclient.api;

public class Purchase {
    private final String originalJson;
    private final String signature;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
