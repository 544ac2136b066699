/*
 * Runs under Robolectric with native graphics, so views really draw into a Bitmap. The package
 * manager's launch intent names the first activity. Once the main looper idles, the splash is
 * expected to have started its successor, whose intent is replayed into a second activity that is
 * made visible so it gets a size. The printed lines come from the toolbar title, each drawer entry
 * with one level of sub-entries, and eight text fields labelled by their resource entry names.
 */
package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;
import com.statussaverteam.osversionchecker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from the manifest's launcher activity, follows the splash to the next screen,
 * prints what that screen holds and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Class.forName with asSubclass turns the manifest's class name into a buildable Activity
        // class, throwing ClassCastException if it is not one.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Runs the tasks now due on the paused main looper, so a start the splash posts is
        // recorded before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // visible() attaches the window, so the decor view is laid out with a width and height to
        // draw at.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + main.getClass().getSimpleName());
        System.out.println("Toolbar: " + ((AppCompatActivity) main).getSupportActionBar().getTitle());
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer: " + menu.getItem(i).getTitle());
            // hasSubMenu is tested first, so entries without a submenu never reach
            // getSubMenu().size().
            for (int j = 0; menu.getItem(i).hasSubMenu() && j < menu.getItem(i).getSubMenu().size(); j++) {
                System.out.println("Drawer:   " + menu.getItem(i).getSubMenu().getItem(j).getTitle());
            }
        }
        int[] fields = {R.id.tvVersion, R.id.tvOs, R.id.tvOsCodeName, R.id.tvOsRelease, R.id.tvOsSdkVersion,
                R.id.tvOsSecurityPatch, R.id.tvOsVersion, R.id.tvOsIncremental};
        for (int id : fields) {
            TextView field = main.findViewById(id);
            System.out.println(main.getResources().getResourceEntryName(id) + ": " + field.getText());
        }

        View screen = main.getWindow().getDecorView();
        // Sized to the decor view; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the test run's working directory; the target directory has to exist or the
        // stream fails to open.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
