/*
 * Shows what the example game displays for one login type. It calls login, and if the call started
 * a LoginActivity, it builds that activity and polls for up to 10 seconds. The polling stops as
 * soon as a login result arrives or a visible dialog page other than the loading one is showing.
 * The game's window, or that dialog's window, is drawn over a dark grey background and saved as a
 * PNG.
 */
package com.nortator.games.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.nortator.games.sdk.account.core.ui.LoginActivity;
import com.nortator.games.sdk.support.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the example game under Robolectric for the login type in -Dexample.type (default 0),
 * prints what the SDK reports and writes target/example-TYPE.png of what it shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun extends SdkTestCase {

    @Test
    public void run() throws Exception {
        int type = Integer.parseInt(System.getProperty("example.type", "0"));
        game.login(type);
        idle(0);
        View shown = game.getWindow().getDecorView();
        // A null intent means the call started no page; the game's own window is drawn instead.
        Intent intent = shadowOf(game).getNextStartedActivity();
        if (intent != null) {
            FragmentActivity page = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
            long deadline = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < deadline && game.loginResult == null) {
                waitUntil(() -> true);
                idle(300);
                for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof DialogFragment && fragment.isVisible()
                            && !"LOADING".equals(fragment.getTag())) {
                        shown = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
                        // Setting the deadline to 0 ends the polling after the pass that found a
                        // page.
                        deadline = 0;
                    }
                }
            }
        }
        if (game.loginResult == null) {
            System.out.println("SDK reports nothing yet: its page waits for the player");
        }
        File png = new File("target/example-" + type + ".png");
        Bitmap bitmap = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The grey fill shows through any transparent parts of the drawn window.
        canvas.drawColor(Color.DKGRAY);
        shown.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
