/*
 * Launches the app through AppRun.launch and records the first screen Main shows. It forces Main's
 * decor view to a fixed pixel size, lays it out and draws it into a bitmap saved as a PNG. It then
 * writes a text dump of the visible view tree, followed by the titles in the drawer's adapter.
 * Both files go under target/start, relative to the working directory.
 */
package com.calrario.appsplash;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.features.Feature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The start (README): the backend stand-in on 127.0.0.1, the app launched from the MAIN/LAUNCHER
 * intent until Main shows its first feature; target/start/screen.png and target/start/views.txt
 * show the result. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Main main = AppRun.launch();
        View screen = main.getWindow().getDecorView();
        // The EXACTLY specs match the configured qualifiers: at xhdpi one dp is two pixels, so 360
        // by 640 dp gives 720 by 1280 pixels.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        // The bitmap has the same size as the layout, so the draw fills all of it.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // mkdirs returns false when the directory already exists; the writes that follow need only
        // that it exists.
        dir.mkdirs();
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter tree = new PrintWriter(new File(dir, "views.txt"))) {
            dump(screen, "", tree);
            tree.println("Drawer (closed):");
            // Each adapter item is cast to Feature, so a drawer row of any other type would throw
            // here.
            Adapter drawer = ((ListView) main.findViewById(com.garraro.R.id.listview_drawer)).getAdapter();
            for (int i = 0; i < drawer.getCount(); i++) {
                tree.println("  " + ((Feature) drawer.getItem(i)).getTitle());
            }
        }
        System.out.println("Main shows " + main.getSupportFragmentManager().findFragmentById(com.garraro.R.id.content_frame)
                + "; screen and view tree written to " + dir.getAbsolutePath());
    }

    /**
     * Skips a view that is not VISIBLE together with its whole subtree, and indents each level two
     * more spaces. For example, a visible TextView with id title and text Hi, one level down,
     * prints as two spaces, then TextView #title "Hi".
     */
    private static void dump(View view, String indent, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up, which leaves out View.NO_ID (-1).
        String id = view.getId() > 0 ? safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /**
     * getResourceEntryName throws for ids that no resource declares, such as generated ones; such
     * a view is then printed without a name instead of stopping the dump.
     */
    private static String safeName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
