/*
 * Drives the father's edit form against the portal: signs in, opens the form from the father tab,
 * submits it, then checks what the portal recorded, the toast and the tab. A successful submit
 * must record exactly one revision and hide the edit option. A blank name must be stopped on the
 * device before anything is sent.
 */
package com.zalmelix.american_lycetuff_dnk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudentParentsEditTest extends PortalCase {

    /**
     * The main looper is idled after the click so the fragment transaction commits; only then can
     * the "ParentsEdit" fragment be found by its tag.
     */
    private static View openFathersEdit(App app) throws Exception {
        waitFor(() -> app.findViewById(R.id.tvStudentName) != null);
        tab(app, StudentParentsFather.class).findViewById(R.id.ivEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return app.getSupportFragmentManager().findFragmentByTag("ParentsEdit").getView();
    }

    @Test
    public void aRequestReachesThePortalAndHidesTheFathersEdit() throws Exception {
        App app = signIn("parent", "secret");
        View edit = openFathersEdit(app);
        // The form opens prefilled with the father's current name.
        assertEquals("Tariq Mahmood", ((EditText) edit.findViewById(R.id.etName)).getText().toString());

        ((EditText) edit.findViewById(R.id.etMobile)).setText("0333-9999999");
        edit.findViewById(R.id.btnSubmit).performClick();
        // Waits until the edit fragment is gone and a father tab can be found again, so the tab is
        // read fresh below.
        waitFor(() -> app.getSupportFragmentManager().findFragmentByTag("ParentsEdit") == null && tab(app, StudentParentsFather.class) != null);

        // Exactly one revision is recorded, with Type "F" for the father form and the edited
        // mobile number.
        assertEquals(1, portal.revisions.size());
        assertEquals("F", portal.revisions.get(0).get("Type"));
        assertEquals("1001", portal.revisions.get(0).get("AccountId"));
        assertEquals("0333-9999999", portal.revisions.get(0).get("Mobile"));
        assertEquals("Your revision request has been submitted.", ShadowToast.getTextOfLatestToast());
        // The edit option is hidden, as it is for a father whose RevisionRequest is "Y".
        assertEquals(View.GONE, tab(app, StudentParentsFather.class).findViewById(R.id.llEditOption).getVisibility());
    }

    @Test
    public void anEmptyNameSendsNothing() throws Exception {
        App app = signIn("parent", "secret");
        View edit = openFathersEdit(app);

        ((EditText) edit.findViewById(R.id.etName)).setText(" ");
        edit.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please enter the name.", ShadowToast.getTextOfLatestToast());
        // Only the one form sent before the submit reaches the portal; an accepted submit would
        // make the count two.
        assertEquals(1, portal.requests.size());
    }
}
