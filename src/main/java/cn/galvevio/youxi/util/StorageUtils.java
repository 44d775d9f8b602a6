package cn.galvevio.youxi.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the SDK keeps its files: a folder on the external storage when it is mounted, else in the
 * app's own files folder.
 */
public class StorageUtils {

    /** Absolute path of relDir under the storage root; the folder is not created. */
    public static String getStoragePath(Context context, String relDir) {
        File root;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory();
        } else {
            root = context.getFilesDir();
        }
        return new File(root, relDir).getAbsolutePath();
    }
}
