package com.MineRio.softInput;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.quavoro.billing.AN_OnPurchasesResponseResult;
import com.teltarix.KGResult;
import com.teltarix.broker.InterfaceBrokerHandler;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * Does Unity's part and no more. It launches KeyboardActivity, calls Init, opens each route of
 * Open in turn, types into the open field as the keyboard would, completes and closes it, and
 * prints every message that reached UnityPlayer.UnitySendMessage; then it prints a billing result
 * built from stand-in values and the SDK version. Run: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    KeyboardActivity activity;

    @Test
    public void run() {
        activity = Robolectric.buildActivity(KeyboardActivity.class).setup().get();
        KeyboardActivity.Init(activity, 1080, 5);

        KeyboardActivity.SetSoftInputMode(true);
        route("Visible box, resize mode");
        KeyboardActivity.SetSoftInputMode(false);
        route("Visible box, pan mode");
        KeyboardActivity.SetHideInput(true);
        route("Hidden field");
        KeyboardActivity.Init(activity, 1080, 4);
        route("Hidden field, Unity 4");

        BillingResult billingResult = new BillingResult(BillingClient.BillingResponseCode.ERROR, "Item unavailable");
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"coins_100\"}", "signature");
        System.out.println("== Purchases response\n  " + new Gson().toJson(new AN_OnPurchasesResponseResult(billingResult, Arrays.asList(purchase))));

        KGResult<?> version = InterfaceBrokerHandler.request(activity, new InterfaceBrokerHandler.InterfaceRequest(InterfaceBrokerHandler.SDK_VERSION));
        System.out.println("== SDK version\n  success: " + version.isSuccess() + ", content: " + version.getContent());
    }

    void route(String name) {
        System.out.println("== " + name);
        KeyboardActivity.Open("", InputType.TYPE_CLASS_TEXT, false, "", false);
        shadowOf(getMainLooper()).idle();
        InputConnection keyboard = activity.getWindow().getCurrentFocus().onCreateInputConnection(new EditorInfo());
        keyboard.commitText("hello", 1);
        keyboard.performEditorAction(EditorInfo.IME_ACTION_DONE);
        KeyboardActivity.Close();
        shadowOf(getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.tag)) System.out.println("  " + item.msg);
        ShadowLog.clear();
    }
}
