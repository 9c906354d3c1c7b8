/*
 * Checks the PayOnline activity, which is opened with a VoucherNo extra. A @Before fills the
 * static session as if signed in. Each test builds the activity through Robolectric and checks its
 * webView, the Crashlytics user data it sets, and whether it finishes.
 */
package com.zalmelix.american_lycetuff_dnk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayOnlineTest {

    @Before
    public void signIn() {
        App.sAccountId = "1001";
        App.sUsername = "parent";
        App.sType = "Parent";
    }

    private static PayOnline pay() {
        // The voucher number 5566 has to appear in the gateway URL checked below.
        Intent objIntent = new Intent(RuntimeEnvironment.getApplication(), PayOnline.class).putExtra("VoucherNo", "5566");
        return Robolectric.buildActivity(PayOnline.class, objIntent).setup().get();
    }

    @Test
    public void theGatewayPageLoadsForTheVoucherAndUpGoesBack() {
        PayOnline activity = pay();

        assertEquals("https://portal.school.example/api/payments/kuickpay/index.php?VoucherNo=5566", shadowOf(activity.webView).getLastLoadedUrl());
        // The activity sets the account id as the Crashlytics user and the username as a custom
        // key.
        assertEquals("1001", FirebaseCrashlytics.getInstance().userId);
        assertEquals("parent", FirebaseCrashlytics.getInstance().customKeys.get("Username"));

        // The home (up) item finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedOutItSendsTheUserToSignIn() {
        // An empty username counts as signed out: the activity starts App, finishes, and never
        // creates its webView.
        App.sUsername = "";
        PayOnline activity = pay();

        assertEquals(App.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(activity.webView);
    }

    @Test
    public void aLoadErrorToastsAndCloses() {
        PayOnline activity = pay();
        WebView webView = activity.webView;
        // Calls the activity's WebViewClient error callback directly, with no network involved.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://portal.school.example/");

        assertEquals("Failed to connect with the Payment Gateway.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
