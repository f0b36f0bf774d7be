/*
 * Renders the launched app's first screen to a PNG image without running a device. The test builds
 * MainActivity through a full start, asks PixelCopy to copy the window into a bitmap the size of
 * the decor view, runs the main looper so the copy finishes, then compresses the bitmap to a file
 * and prints its absolute path.
 */
package jp.co.velnevo.androidlifeskille;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts MainActivity as the launcher does and writes what the
 * screen shows to target/start.png. Its name keeps it out of plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The render mode has to be chosen before the activity and its window exist.
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The copy is delivered through the main-looper handler, and the empty callback ignores
        // its result code.
        PixelCopy.request(activity.getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
        // Until this runs the queued copy, the bitmap stays blank.
        shadowOf(Looper.getMainLooper()).idle();

        // The relative path resolves against the working directory, and the target folder must
        // already exist for the stream to open.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
