/*
 * Starts the app's launcher activity under Robolectric the way a device launch would, then reports
 * what it shows. start() brings up WebApiStandIn and the TestSupport providers first, finds the
 * launcher activity in the manifest through a MAIN/LAUNCHER intent, builds and sets it up, and
 * drains the main looper so work posted during startup runs. It then lays the decor view out at a
 * fixed pixel size, prints the visible texts through printTexts' recursive walk, and draws the
 * same view into a bitmap written out as a PNG.
 */
package com.selderio.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selderio.standin.WebApiStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as a host would do it: the web API stand-in up, the launcher activity named by the
 * manifest started, its texts printed and its screen saved as target/app-start.png.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    @Test
    public void start() throws Exception {
        // Both run before the activity is built, so anything the launcher does while it is created
        // finds them in place.
        WebApiStandIn.get();
        TestSupport.installProviders();
        System.out.println("Web API stand-in: " + System.getProperty(WebApiStandIn.PROPERTY));

        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // setPackage keeps the query to this app's own activities; if several match, the first is
        // taken.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        assertFalse("no MAIN/LAUNCHER activity in the manifest", found.isEmpty());
        String name = found.get(0).activityInfo.name;
        System.out.println("Launcher activity: " + name);

        // asSubclass throws ClassCastException when the manifest entry is not an Activity, which
        // stops the test before it tries to build it.
        Class<? extends Activity> launcherClass = Class.forName(name).asSubclass(Activity.class);
        launcher.setClassName(context.getPackageName(), name);
        // setup() runs create, start, post-create, resume and visible in order; the idle
        // afterwards runs whatever the activity posted to the main looper during those steps.
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // Measuring with EXACTLY specs forces the decor view to the bitmap's size; without measure
        // and layout the views keep zero size and draw would give an empty image.
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);

        System.out.println("On screen:");
        printTexts(root);

        // ARGB_8888 uses 4 bytes per pixel, so 720 × 1280 × 4 = 3,686,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/app-start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect; the assert fails the test if
            // compress reports failure.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
        System.out.println("Screen saved: " + out.getAbsolutePath());
    }

    /** Prints each shown TextView, Button and EditText (its text, or its hint when empty). */
    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts extend TextView, so this one check covers all three kinds; the
        // simple class name labels each printed line.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String kind = view.getClass().getSimpleName();
            // A view with empty text prints nothing, unless it is an EditText with a hint.
            if (textView.getText().length() > 0) {
                System.out.println("  " + kind + ": " + textView.getText());
            } else if (view instanceof EditText && textView.getHint() != null) {
                System.out.println("  " + kind + " hint: " + textView.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, so the printout follows the view tree depth
            // first.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
