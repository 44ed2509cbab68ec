// Stands in for a phone's surroundings under Robolectric: the servers (StubServer), the media store, mounted storage with photos on it.
package stubs.host;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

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
}
