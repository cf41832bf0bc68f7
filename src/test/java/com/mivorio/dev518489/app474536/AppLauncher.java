/*
 * One test drives the whole run. It asks the package manager for this package's launcher
 * activities and builds each one through setup() and visible(). For each one it prints the title
 * and the visible text and labels, walking its views depth first. Then it draws the decor view
 * into an ARGB bitmap and saves that bitmap as a PNG.
 */
package com.mivorio.dev518489.app474536;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app under Robolectric, its host here: each launcher screen of the manifest is opened,
 * what it shows is printed, and a picture of it is written to target/screens/<screen>.png.
 * Run: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void startEachLauncherScreen() throws Exception {
        // setPackage limits the query to this app's own activities, so other launchers known to
        // the environment are not opened.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> screens = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (ResolveInfo screen : screens) {
            // The class is loaded from the manifest name, and asSubclass fails fast if that entry
            // is not an Activity.
            Class<? extends Activity> type = Class.forName(screen.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type).setup().visible().get();
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + type.getSimpleName() + ": " + activity.getTitle());
            print(root);
            // The bitmap takes at least 1×1 pixels because createBitmap throws when the width or
            // height is zero, as an unlaid-out view would give.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(dir, type.getSimpleName() + ".png");
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("   picture: " + png.getPath());
        }
    }

    /** Prints the text of each shown text view and the label of each shown image or image button. */
    private static void print(View view) {
        // An invisible or gone view is skipped with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView is tested first, so a Button prints its text, while an ImageButton, being an
        // ImageView, prints its bracketed label.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println("   [" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
