/*
 * Renders App's screens to PNG files. It signs in with the username and password system
 * properties, falling back to the stub's parent account. It saves the screen at once, then again
 * once the parents fragment is in flScreen.
 */
package com.zalmelix.american_lycetuff_dnk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts App under Robolectric against the stub portal, signs in
 * as -Dusername / -Dpassword and saves each screen it shows as target/start/*.png. Not a test:
 * run it with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends PortalCase {

    @Test
    public void start() throws Exception {
        // The first save happens before the reply arrives, so it shows the filled-in sign-in form.
        App app = signIn(System.getProperty("username", "parent"), System.getProperty("password", "secret"));
        save(app, "sign-in");
        waitFor(() -> app.getSupportFragmentManager().findFragmentById(R.id.flScreen) != null);
        save(app, "parents");
    }

    private static void save(App app, String sName) throws Exception {
        View objScreen = app.getWindow().getDecorView();
        // NATIVE graphics mode lets draw produce real pixels in this bitmap.
        Bitmap objBitmap = Bitmap.createBitmap(objScreen.getWidth(), objScreen.getHeight(), Bitmap.Config.ARGB_8888);
        objScreen.draw(new Canvas(objBitmap));
        // mkdirs returns false without error when the folder already exists.
        new File("target/start").mkdirs();
        try (FileOutputStream objOutput = new FileOutputStream("target/start/" + sName + ".png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            objBitmap.compress(Bitmap.CompressFormat.PNG, 100, objOutput);
        }
        System.out.println("App shows target/start/" + sName + ".png");
    }
}
