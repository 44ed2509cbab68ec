// Stands in for a phone's surroundings under Robolectric: the servers (StubServer), the media store, mounted storage with photos on it.
package stubs.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.media.MediaStoreProvider;
import stubs.server.StubServer;

public class Device {

    /** Server stand-in up (proxy set), media store registered, storage mounted (one root for Environment's
     *  storage and public folders, as on a phone), the photos of stubs/data/photos in DCIM/Camera. */
    public static void setUp() throws IOException {
        StubServer.start();
        MediaStoreProvider.register();
        Path sdcard = RuntimeEnvironment.getTempDirectory().createIfNotExists("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        putPhotos(new File(System.getProperty("stubs.data", "stubs/data"), "photos"));
    }

    /** Copies the photos into DCIM/Camera, each a minute newer than the one before, as a camera leaves them. */
    public static File putPhotos(File from) throws IOException {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        File[] photos = from.listFiles();
        long time = System.currentTimeMillis() - 3_600_000L;
        if (photos != null) {
            Arrays.sort(photos);
            for (File photo : photos) {
                File copy = new File(camera, photo.getName());
                Files.copy(photo.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                copy.setLastModified(time += 60_000L);
            }
        }
        return camera;
    }

    /** The program's clock and real threads (server, image loader, tasks) given ms to run, in 50 ms steps. */
    public static void settle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until done holds, 15 s of the program's clock at most; fails when it does not. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            settle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A finger put down in the middle of the view and lifted. */
    public static void tap(View view) {
        drag(view, 0.5f, 0.5f, 0.5f, 0.5f);
    }

    /** A finger put down at (x1,y1) of the view (fractions of its size), moved in 10 steps to (x2,y2), lifted; then settles. */
    public static void drag(View view, float x1, float y1, float x2, float y2) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            float t = Math.min(1f, i / 10f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 16L, action,
                    at[0] + view.getWidth() * (x1 + (x2 - x1) * t), at[1] + view.getHeight() * (y1 + (y2 - y1) * t), 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        settle(300);
    }
}
