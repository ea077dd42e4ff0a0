/*
 * Stand-in for Play Billing's BillingClient, which no registry here serves: only the response
 * codes that this project reads, with the library's numeric values. It makes no purchase.
 */
package com.android.billingclient.api;

public abstract class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int ERROR = 6;
    }
}
