/*
 * Static path and limit settings. The apk, image and cache directory names are built under
 * baseDirName with the platform path separator, next to the cache size and log file limits.
 */
package cn.galvevio.youxi.app;

import java.io.File;

public class AppConfig {
    public static final String apkDir;
    public static final String baseDirName = ("sina" + File.separator + "youxi");
    public static final String cacheDir;
    public static final String imageDir;
    public static int maxCacheSize = 39;
    public static String actionLogFileName = "actionlog";
    public static int maxLogFiles = 13;
    public static final String rootDirName = ("sina" + File.separator + "youxi");

    static {
        apkDir = baseDirName + File.separator + "apk";
        imageDir = baseDirName + File.separator + "image";
        cacheDir = baseDirName + File.separator + "cache";
    }
}
