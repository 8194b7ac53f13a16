package com.DorroNo.DorroNoStickers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The host's part, with Robolectric standing in for the Android device: finds the launcher
 * activity named by -Dactivity through the manifest, as Android's launcher does, starts it
 * and writes a PNG of its window under target/.
 * Run: mvn -q test -Dtest=Launcher -Dactivity=EmojisActivity (or MemeActivity)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        // Falls back to EmojisActivity when -Dactivity is not given.
        String name = System.getProperty("activity", "EmojisActivity");
        // setPackage keeps the query to this app's own launcher entries.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            // Matching on "." plus the simple name stops MemeActivity from also matching a class
            // whose name merely ends in those letters.
            if (!info.activityInfo.name.endsWith("." + name)) continue;
            main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
            // Five rounds of 100 ms real sleep plus 300 ms of looper time, so background work can
            // post its results before the window is drawn.
            for (int i = 0; i < 5; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            }
            View window = activity.getWindow().getDecorView();
            // createBitmap throws on a zero width or height, so the decor view must already be
            // laid out, which setup() does.
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            // The target directory must already exist.
            File png = new File("target", name + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(png.getAbsolutePath());
            // Only the first matching activity is captured.
            return;
        }
        // Reached only when no launcher activity's name ends with "." plus the given name.
        throw new IllegalArgumentException("No launcher activity " + name);
    }
}
