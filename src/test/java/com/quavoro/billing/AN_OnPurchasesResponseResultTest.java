/*
 * Checks the JSON that Gson produces from an AN_OnPurchasesResponseResult built from a
 * BillingResult and a purchase list. The serialised helper round-trips the result through Gson
 * into a JsonObject so the tests can read its fields by name. One test covers an error code with
 * two purchases, and the other an OK code with a null list.
 */
package com.quavoro.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

public class AN_OnPurchasesResponseResultTest {

    /**
     * Gson serialises by field name, so these keys follow the field names of the result classes,
     * and renaming a field breaks the lookups below.
     */
    static JsonObject serialised(AN_OnPurchasesResponseResult result) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(result), JsonObject.class);
    }

    @Test
    public void errorCodeAndMessageBecomeTheErrorAndEveryPurchaseIsWrapped() {
        BillingResult billingResult = new BillingResult(BillingClient.BillingResponseCode.ERROR, "store down");
        Purchase first = new Purchase("{\"orderId\":\"1\"}", "sig1");
        Purchase second = new Purchase("{\"orderId\":\"2\"}", "sig2");

        JsonObject json = serialised(new AN_OnPurchasesResponseResult(billingResult, Arrays.asList(first, second)));

        // Checking the second entry shows that order is kept and that each Purchase keeps its own
        // original JSON and signature.
        assertEquals(BillingClient.BillingResponseCode.ERROR, json.getAsJsonObject("m_Error").get("m_Code").getAsInt());
        assertEquals("store down", json.getAsJsonObject("m_Error").get("m_Message").getAsString());
        assertEquals(2, json.getAsJsonArray("m_PurchaseList").size());
        assertEquals("{\"orderId\":\"2\"}", json.getAsJsonArray("m_PurchaseList").get(1).getAsJsonObject().get("m_OriginalJson").getAsString());
        assertEquals("sig2", json.getAsJsonArray("m_PurchaseList").get(1).getAsJsonObject().get("m_Signature").getAsString());
    }

    @Test
    public void okSetsNoErrorAndANullListGivesAnEmptyOne() {
        BillingResult billingResult = new BillingResult(BillingClient.BillingResponseCode.OK, "");

        JsonObject json = serialised(new AN_OnPurchasesResponseResult(billingResult, null));

        // Gson leaves out null fields by default, so a missing m_Error means no error object was
        // set for OK. The null list, however, must come out as an empty array.
        assertFalse(json.has("m_Error"));
        assertEquals(0, json.getAsJsonArray("m_PurchaseList").size());
    }
}
