/*
 * Builds and shows an AlertDialog with the given title and message, wiring its positive and
 * negative buttons to listeners that both receive the same DialogCallBack, which declares
 * onCompate and onCancel.
 */
package cn.galvevio.youxi.util;

import android.app.AlertDialog;
import android.content.Context;

public final class DialogUtils {
	
	public static void showConfirmDialog(Context context,String title,String content, DialogCallBack dialogcallback){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(content);
		builder.setTitle(title);
		
		builder.setPositiveButton("确认",new ConfirmClickListener(dialogcallback));
		builder.setNegativeButton("取消", new CancelClickListener(dialogcallback));
		builder.create().show();
		
	}

	public interface DialogCallBack {

		public void onCompate();
		
		public void onCancel();
	}
}
