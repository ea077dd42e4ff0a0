/*
 * Sends InterfaceBrokerHandler.request a known request name and an unknown one, using a
 * Robolectric activity, and checks the KGResult each returns.
 */
package com.teltarix.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.teltarix.KGResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InterfaceBrokerHandlerTest {

    /**
     * JUnit makes a new instance for each test, so every test gets a freshly set-up activity.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void sdkVersionRequestReturnsTheVersion() {
        KGResult<?> result = InterfaceBrokerHandler.request(activity, new InterfaceBrokerHandler.InterfaceRequest(InterfaceBrokerHandler.SDK_VERSION));

        assertTrue(result.isSuccess());
        // The content must be a Map that holds exactly this string under sdkVersion.
        assertEquals("3.19.4", ((Map<?, ?>) result.getContent()).get("sdkVersion"));
    }

    @Test
    public void requestWithNoBrokerFails() {
        // A name with no broker must come back as a failed result rather than throw.
        KGResult<?> result = InterfaceBrokerHandler.request(activity, new InterfaceBrokerHandler.InterfaceRequest("unknown"));

        assertFalse(result.isSuccess());
    }
}
