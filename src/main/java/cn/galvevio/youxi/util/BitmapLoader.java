package cn.galvevio.youxi.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/** Decodes images from a file or an http address. */
public class BitmapLoader {

	/** The image at src (a file path or an http address) scaled to width x height; null when there is none. */
	public static Drawable loadDrawable(String src, int width, int height) {
		if (StringUtils.isEmpty(src)) {
			return null;
		}
		try {
			InputStream in = src.startsWith("http") ? new URL(src).openStream() : new FileInputStream(src);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap == null ? null : new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, width, height, true));
		} catch (Exception e) {
			return null;
		}
	}

	/** The image in the file; an empty or undecodable file gives the default image (null if that is no bitmap). */
	public static Bitmap loadBitmap(Activity activity, File file, int defaultResId) {
		Bitmap bitmap = file.length() > 0 ? BitmapFactory.decodeFile(file.getPath()) : null;
		return bitmap != null ? bitmap : BitmapFactory.decodeResource(activity.getResources(), defaultResId);
	}
}
