/*
 * Loads a gift icon through a disk cache keyed by the icon URL. loadImage returns a cached bitmap
 * directly and does not call the callback in that case. On a miss it returns null, downloads the
 * icon on a shared pool, and reports the result through the callback on the main thread.
 */
package net.fenvaro.android.xmlparser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a gift's icon: the copy saved in the folder is returned at once; otherwise it is downloaded
 * off the main thread, saved in the folder, and handed to the callback on the main thread (null
 * when the download fails).
 */
public class AsyncGiftImageLoader {
    /**
     * Two worker threads shared by every loader instance, so at most two downloads run at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    public Bitmap loadImage(String folder, GiftEntity gift, ImageCallback callback) {
        String imageUrl = gift.getIconUrl();
        // The file is named by the URL's hashCode in hex, so two URLs with equal hashes share one
        // cached file.
        File file = new File(folder, Integer.toHexString(imageUrl.hashCode()));
        if (file.exists()) {
            return BitmapFactory.decodeFile(file.getPath());
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(imageUrl).openStream()) {
                // Creates the icon folder before the output stream opens a file inside it.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    in.transferTo(out);
                }
                bitmap = BitmapFactory.decodeFile(file.getPath());
            } catch (IOException e) {
                // Removes a partly written file, so the next call downloads again instead of
                // decoding a broken cache entry.
                file.delete();
                e.printStackTrace();
            }
            Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> callback.imageLoaded(imageUrl, result));
        });
        // Null here means the bitmap will come later through the callback.
        return null;
    }

    public interface ImageCallback {
        void imageLoaded(String imageUrl, Bitmap bitmap);
    }
}
