/*
 * Turns a Play Billing purchases callback into an SA_Result: a non-OK response code and its debug
 * message become the error, and every returned Purchase is still wrapped as an AN_Purchase.
 */
package com.quavoro.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.quavoro.core.templates.SA_Error;
import com.quavoro.core.templates.SA_Result;

import java.util.ArrayList;
import java.util.List;

public class AN_OnPurchasesResponseResult extends SA_Result {
    private List<AN_Purchase> m_PurchaseList = new ArrayList<>();


    public AN_OnPurchasesResponseResult(BillingResult bResult, List<Purchase> _list) {
        if (bResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            setError(new SA_Error(bResult.getResponseCode(), bResult.getDebugMessage()));
        }

        // A null list leaves m_PurchaseList empty, not null, even when an error was set.
        if (_list != null) {
            for (Purchase purchase : _list) {
                m_PurchaseList.add(new AN_Purchase(purchase));
            }
        }
    }
}
