/*
 * Runs the app's start from the launcher intent to the home screen and checks that the home
 * fragment is shown, that the versionFile event reached the stub server, and that "Log in" is
 * visible. It then prints the screen's texts and writes a picture of the window with savePng, a
 * helper that other tests can also call.
 */
package jp.co.alravel.macaron.ark.controllers;

import static jp.co.alravel.macaron.ark.controllers.StubServerRule.server;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import jp.co.alravel.macaron.ark.controllers.home.HomeFragment2;

/**
 * The start: the launcher activity leads through the splash (initialisation against the stand-in
 * server) to MainActivity_ showing the home screen. It prints the screen's visible texts and saves
 * a PNG of it (target/start-screen.png, or -Dark.startPng=FILE): the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @ClassRule @Rule public static final StubServerRule STAND_IN = new StubServerRule();

    @Test
    public void launcherLeadsThroughSplashToHome() throws Exception {
        MainActivity_ main = AppRunner.startToHome(AppRunner.launcherIntent(null));

        // The home screen is the fragment tagged "screenContainer" in MainActivity_'s fragment
        // manager.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("screenContainer");
        assertTrue(home instanceof HomeFragment2);
        // On failure the message lists every event the server received.
        assertTrue(server.events().toString(), server.events().contains("versionFile"));
        List<String> texts = AppRunner.visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Log in"));

        System.out.println("Screen: " + main.getClass().getSimpleName() + " showing " + home.getClass().getSimpleName());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The system property ark.startPng overrides the output path.
        File png = new File(System.getProperty("ark.startPng", "target/start-screen.png"));
        savePng(main, png);
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a root that is not laid out, 0 by 0,
        // still gets a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Taking the absolute file first gives a bare file name a parent directory, and mkdirs
        // creates it when it is missing.
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the written file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
