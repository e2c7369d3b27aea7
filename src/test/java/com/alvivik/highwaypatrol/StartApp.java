/*
 * Runs the launcher screen against a local HighwayServer and records what it shows. After building
 * the activity it idles the main looper until a dialog appears or 3 s pass. It then draws the
 * decor view and any showing dialog, centred over a dimmed backdrop, into one bitmap and prints
 * the visible texts. NATIVE graphics mode makes the canvas draw real pixels.
 */
package com.alvivik.highwaypatrol;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivik.highwaypatrol.server.ServerIP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.HighwayServer;

/**
 * The start (not a test): starts the server replacement, points ServerIP.BASE_URL at it, launches the
 * manifest's launcher activity, saves target/start.png and prints the texts on the screen.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        HighwayServer server = new HighwayServer();
        // BASE_URL is set before the activity exists, so its very first requests already go to the
        // local server.
        ServerIP.BASE_URL = server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class comes from the launch intent's component, so whatever activity the
            // manifest marks as launcher is the one run.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // give the screen's first requests (the update check) time to come back
            long end = System.currentTimeMillis() + 3000;
            // Sleeping 20 ms between idles lets replies from the server's threads arrive; the loop
            // stops early once any dialog exists.
            while (System.currentTimeMillis() < end && ShadowDialog.getLatestDialog() == null) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(getMainLooper()).idle();

            View root = activity.getWindow().getDecorView();
            // createBitmap throws when a size is 0, so this needs the decor view already laid out
            // by setup.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("server: " + ServerIP.BASE_URL);
            System.out.println("screen: " + launcher.getName() + " (" + app.getClass().getName() + ")");
            printTexts(root);
            if (dialog != null && dialog.isShowing()) {
                View dialogRoot = dialog.getWindow().getDecorView();
                // Dims the screen, then centres the dialog: with a 1080 px wide screen and an 800
                // px wide dialog the shift is (1080 - 800) / 2 = 140 px, and likewise vertically.
                canvas.drawColor(0x99000000);
                canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
                dialogRoot.draw(canvas);
                System.out.println("dialog:");
                printTexts(dialogRoot);
            }
            File png = new File(System.getProperty("user.dir"), "target/start.png");
            // FileOutputStream does not create the target directory; it must already exist, as it
            // does in a Maven build.
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png);
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // An invisible view skips its whole subtree, since the return comes before the children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text falls back to the hint, so empty input fields still show what they ask
            // for.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
