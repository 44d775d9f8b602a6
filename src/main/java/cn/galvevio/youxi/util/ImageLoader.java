/*
 * Loads network pictures into ImageViews off the main thread, backed by a file cache. displayImage
 * shows the placeholder, tags the view with the URL and starts a thread that calls load. The
 * bitmap is then posted to the main thread and set only if the view still carries that URL. load
 * reuses a non-empty cached file or downloads a new one, and deletes any file it cannot decode or
 * finish writing, so the next call fetches it again.
 */
package cn.galvevio.youxi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.galvevio.youxi.app.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows pictures from the network in ImageViews: the placeholder at once, then the picture once
 * it is downloaded (kept in the image folder under the MD5 of its URL, after the given prefix).
 */
public class ImageLoader {

    private final Context context;
    private final int placeholderResId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context, int placeholderResId) {
        // Only the application context is kept, so the loader holds no activity.
        this.context = context.getApplicationContext();
        this.placeholderResId = placeholderResId;
    }

    public void displayImage(final String prefix, final String url, final ImageView imageView) {
        imageView.setImageResource(placeholderResId);
        // The tag records the latest URL asked for this view; a recycled row gets a new tag, and
        // the check on the main thread relies on that.
        imageView.setTag(url);
        new Thread(new Runnable() {
            public void run() {
                final Bitmap bitmap = load(prefix, url);
                // On a failed load nothing is posted and the placeholder stays.
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    public void run() {
                        // The view may have been given another URL in the meantime.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    final Bitmap load(String prefix, String url) {
        File dir = new File(StorageUtils.getStoragePath(context, AppConfig.imageDir));
        // The cache name is the prefix followed by the URL's MD5, so the same URL under two
        // prefixes is stored twice.
        File file = new File(dir, prefix + MD5Util.encrypt(url));
        try {
            // A missing file also has length 0, so absent and empty files are both downloaded
            // again.
            if (file.length() == 0) {
                dir.mkdirs();
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // Any status other than 200 gives null and writes no file.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    return null;
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                conn.disconnect();
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                // An undecodable file is removed so it is not taken from the cache next time.
                file.delete();
            }
            return bitmap;
        } catch (Exception e) {
            // A failed or partial download is removed, so a truncated file is not treated as
            // cached later.
            file.delete();
            return null;
        }
    }
}
