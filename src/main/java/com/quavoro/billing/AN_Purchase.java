/*
 * A purchase as Unity gets it: what the Purchase is made of, its original JSON and signature.
 */
package com.quavoro.billing;

import com.android.billingclient.api.Purchase;

public class AN_Purchase {
    private String m_OriginalJson;
    private String m_Signature;

    public AN_Purchase(Purchase purchase) {
        m_OriginalJson = purchase.getOriginalJson();
        m_Signature = purchase.getSignature();
    }
}
