/*
 * Robolectric run of the app's launch that prints what appears on screen. It starts StubServer on
 * a free port and passes its base URL to the app in the hj.server system property. It then builds
 * MainActivity from the package's launch intent, drains the main looper, prints the view tree and
 * the web view's last loaded URL, and saves the decor view as a PNG. Nothing is asserted, so the
 * test fails only on an exception; the finally block clears the property and stops the server.
 */
package com.hj.devices;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.devices.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start (README "Start"): the app in Robolectric with the HTTP stand-in server running. The
 * application (CoralApplication) starts, then the launcher MainActivity is created, started and
 * resumed as the launcher intent starts it; the views on screen are printed and the screen is
 * saved as <build dir>/app-start.png. Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // With port 0 the server picks a free port, and baseUrl() reports the one it chose.
        StubServer server = StubServer.start(0);
        System.setProperty("hj.server", server.baseUrl());
        try {
            System.out.println("Stand-in server: " + server.baseUrl() + "; application: "
                    + RuntimeEnvironment.getApplication().getClass().getName());
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // setup() runs create, start, postCreate, resume and visible. Idling the main looper
            // afterwards runs the work those steps posted, such as the first page load.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            View root = main.getWindow().getDecorView();
            System.out.println("Screen of " + main.getClass().getName() + ":");
            print(root, "  ");
            View page = main.findViewById(R.id.frame_home);
            // The casts require frame_home to be a ViewGroup whose first child is a ViewGroup
            // holding a WebView first; any other layout throws ClassCastException here.
            ViewGroup x5 = (ViewGroup) ((ViewGroup) page).getChildAt(0);
            System.out.println("Web view shows: " + shadowOf((android.webkit.WebView) x5.getChildAt(0)).getLastLoadedUrl());

            // With the w360dp-h640dp-xhdpi qualifiers (2x density), the screen is 720x1280 pixels.
            // NATIVE graphics mode makes draw() paint real pixels into the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The buildDir system property chooses the output folder; without it the file goes to
            // target, relative to the working directory.
            File png = new File(System.getProperty("buildDir", "target"), "app-start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } finally {
            System.clearProperty("hj.server");
            server.stop();
        }
    }

    /**
     * Prints the tree depth-first, one line per view: class, entry name (or the raw id when the
     * lookup throws), TextView text, a hidden mark and size. WebView children are not descended
     * into.
     */
    private static void print(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup && !(v instanceof android.webkit.WebView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
