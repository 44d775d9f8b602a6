package cn.galvevio.youxi.log;

import android.content.Context;

import cn.galvevio.youxi.app.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;

/** Appends one user-action record (a JSON line) to the action log in the app's files. */
public class ActionLogger {

	public static synchronized void log(Context context, Map record) {
		try {
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), AppConfig.actionLogFileName), true);
			out.write((new JSONObject(record).toString() + "\n").getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
