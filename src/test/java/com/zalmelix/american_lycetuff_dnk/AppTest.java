/*
 * Checks sign-in and logout end to end against the stub portal that PortalCase starts. Each test
 * drives App through its real views. Where the portal must answer, it waits for the background
 * post to return. It then asserts on the static session, toasts, the login form's visibility and
 * the fragment in flScreen.
 */
package com.zalmelix.american_lycetuff_dnk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest extends PortalCase {

    @Test
    public void signingInSetsTheSessionAndShowsTheChildsParents() throws Exception {
        App app = signIn("parent", "secret");
        // The student name view exists only after the reply callback has run showParents and the
        // parents screen has been built.
        waitFor(() -> app.findViewById(R.id.tvStudentName) != null);

        // The stub records each request's parameters, which shows the password reached it
        // unchanged.
        assertEquals("secret", portal.requests.get(0).get("Password"));
        assertEquals("1001", App.sAccountId);
        assertEquals("parent", App.sUsername);
        assertEquals("Parent", App.sType);
        assertEquals("Y", App.sEdit);
        assertEquals("Hira Tariq", ((TextView) app.findViewById(R.id.tvStudentName)).getText().toString());
        assertEquals(View.GONE, app.findViewById(R.id.llLogin).getVisibility());
        assertTrue(((NavigationView) app.findViewById(R.id.nvDrawer)).getMenu().getItem(1).isChecked());
    }

    @Test
    public void aWrongPasswordShowsThePortalsMessage() throws Exception {
        App app = signIn("parent", "wrong");
        // The stub answers a wrong password with a non-OK Status, so post toasts its Message and
        // the session stays empty.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast());
        assertEquals("", App.sAccountId);
        assertEquals(View.VISIBLE, app.findViewById(R.id.llLogin).getVisibility());
    }

    @Test
    public void anEmptyFieldSendsNothing() {
        signIn("parent", "");
        // Validation stops login before any request, so a single idle of the main looper is enough
        // to show the toast.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please enter your username and password.", ShadowToast.getTextOfLatestToast());
        // The stub recorded no request at all.
        assertTrue(portal.requests.isEmpty());
    }

    @Test
    public void loggingOutClearsTheSessionAndShowsTheForm() throws Exception {
        App app = signIn("parent", "secret");
        waitFor(() -> app.findViewById(R.id.tvStudentName) != null);

        ((NavigationView) app.findViewById(R.id.nvDrawer)).getMenu().performIdentifierAction(R.id.iLogout, 0);
        // The drawer listener calls logout, and idling runs the committed fragment removal.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", App.sAccountId + App.sUsername + App.sType + App.sEdit);
        // null shows that logout removed the parents fragment rather than leaving it in place.
        assertNull(app.getSupportFragmentManager().findFragmentById(R.id.flScreen));
        assertEquals(View.VISIBLE, app.findViewById(R.id.llLogin).getVisibility());
    }
}
