package com.zalmelix.american_lycetuff_dnk;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import portal.SchoolPortal;

/**
 * Starts App under Robolectric against the stub portal, signs in
 * as -Dusername / -Dpassword and saves each screen it shows as target/start/*.png. Not a test:
 * run it with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        SchoolPortal portal = SchoolPortal.start(0, new File("stubs/portal/accounts.json"));
        App.sWebservice = "http://127.0.0.1:" + portal.server.getAddress().getPort() + "/api/parents/";

        App app = Robolectric.buildActivity(App.class).setup().get();
        save(app, "sign-in");
        ((EditText) app.findViewById(R.id.etUsername)).setText(System.getProperty("username", "parent"));
        ((EditText) app.findViewById(R.id.etPassword)).setText(System.getProperty("password", "secret"));
        app.findViewById(R.id.btnLogin).performClick();
        for (int i = 0; i < 100 && app.getSupportFragmentManager().findFragmentById(R.id.flScreen) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        save(app, "parents");
        portal.server.stop(0);
    }

    private static void save(App app, String sName) throws Exception {
        View objScreen = app.getWindow().getDecorView();
        Bitmap objBitmap = Bitmap.createBitmap(objScreen.getWidth(), objScreen.getHeight(), Bitmap.Config.ARGB_8888);
        objScreen.draw(new Canvas(objBitmap));
        new File("target/start").mkdirs();
        try (FileOutputStream objOutput = new FileOutputStream("target/start/" + sName + ".png")) {
            objBitmap.compress(Bitmap.CompressFormat.PNG, 100, objOutput);
        }
        System.out.println("App shows target/start/" + sName + ".png");
    }
}
