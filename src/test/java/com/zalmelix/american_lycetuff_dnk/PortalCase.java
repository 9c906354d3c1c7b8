/*
 * Base for tests that talk to the stub portal. Before each test it starts a SchoolPortal on a
 * system-chosen port, points App.sWebservice at that port and clears the session. After each test
 * it stops the server. signIn, tab and waitFor let subclasses drive App's login and poll for the
 * background reply.
 */
package com.zalmelix.american_lycetuff_dnk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import portal.SchoolPortal;

/** Runs each test signed out, against a fresh stub portal on a free port of 127.0.0.1. */
public abstract class PortalCase {

    protected SchoolPortal portal;

    @Before
    public void startPortal() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        portal = SchoolPortal.start(0, new File("stubs/portal/accounts.json"));
        App.sWebservice = "http://127.0.0.1:" + portal.server.getAddress().getPort() + "/api/parents/";
        // Statics persist between tests in one JVM, so each test has to start signed out.
        App.sAccountId = App.sUsername = App.sType = App.sEdit = "";
    }

    @After
    public void stopPortal() {
        // A delay of 0 stops the server without waiting.
        portal.server.stop(0);
    }

    protected static App signIn(String sUser, String sPassword) {
        App app = Robolectric.buildActivity(App.class).setup().get();
        ((EditText) app.findViewById(R.id.etUsername)).setText(sUser);
        ((EditText) app.findViewById(R.id.etPassword)).setText(sPassword);
        // The click only starts the post. The reply comes later, so callers follow with waitFor or
        // an idle of the looper.
        app.findViewById(R.id.btnLogin).performClick();
        return app;
    }

    /** The view of the profile tab of that type on App's parents screen. */
    protected static View tab(App app, Class<?> type) {
        Fragment parents = app.getSupportFragmentManager().findFragmentById(R.id.flScreen);
        // Tabs are child fragments of the parents screen. The exact class match means asking for
        // the father tab does not return the mother tab, which is its subclass.
        for (Fragment fragment : parents.getChildFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** Lets the main looper run until the condition holds, for up to five seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 25 ms give the five seconds. Each idle runs callbacks posted to the main
        // looper, such as post's reply runnable.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }
}
