/*
 * Non-cancelable dialog with a title, a close button, optional yes/no buttons and an exit ad
 * image, using the layout id given by the caller. onCreate reads exit ad info from LoginSettings,
 * prepares the image directory and a file named after the ad's content URL, loads a bitmap from it
 * with a default drawable as fallback, and records the ad's download URL. onClick routes each
 * button to dismissal and the matching CallBack method, and opens the download URL in a VIEW
 * intent when the image is tapped.
 */
package cn.galvevio.youxi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvevio.youxi.app.AppConfig;
import cn.galvevio.youxi.util.BitmapLoader;
import cn.galvevio.youxi.util.LoginSettings;
import cn.galvevio.youxi.util.MapUtils;
import cn.galvevio.youxi.util.MD5Util;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.StorageUtils;
import cn.galvevio.youxi.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class CommonDialog extends Dialog implements View.OnClickListener
{
    private String titleText = "";
    private String yesLabel = "";
    private String noLabel = "";
    private ImageView adImageView;
    private Activity activity;
    private CallBack callBack;
    private Bitmap adBitmap;
    private String downloadUrl;
    /**
     * The layout must contain exit_title, dialog_close_btn and exit_image, which are used without
     * null checks; the yes and no buttons are optional.
     */
    private int layoutId;


    public CommonDialog(Activity activity, int layoutId, String titleText, String yesLabel, String noLabel, CallBack callBack)
    {
        super(activity, ResourceUtil.getStyleId(activity, "gamehall_common_dialog1"));
        this.activity = activity;
        this.layoutId = layoutId;
        this.titleText = titleText;
        this.yesLabel = yesLabel;
        this.noLabel = noLabel;
        this.callBack = callBack;
    }

    @Override
    public final void onClick(View view)
    {
        // Close dismisses without any callback; yes calls onComplete with an empty string; no
        // calls onCancel; both dismiss before calling back.
        if(view.getId() == ResourceUtil.getId(this.activity, "dialog_close_btn")) {
            this.dismiss();
        } else if(view.getId() == ResourceUtil.getId(this.activity, "dialog_yes_btn")) {
            this.dismiss();
            if(this.callBack != null) {
                this.callBack.onComplete("");
            }
        } else if(view.getId() == ResourceUtil.getId(this.activity, "dialog_no_btn")) {
            this.dismiss();
            if(this.callBack != null) {
                this.callBack.onCancel();
            }
        } else if(view.getId() == ResourceUtil.getId(this.activity, "exit_image") && !TextUtils.isEmpty(this.downloadUrl)) {
            Intent i = new Intent("android.intent.action.VIEW", Uri.parse(this.downloadUrl));
            this.activity.startActivity(i);
        }
    }

    @Override
    protected final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        this.setContentView(this.layoutId);
        // With both flags off, neither the back key nor a touch outside closes the dialog, so only
        // the buttons can.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        ((TextView)this.findViewById(ResourceUtil.getId(this.activity, "exit_title"))).setText(this.titleText);
        this.findViewById(ResourceUtil.getId(this.activity, "dialog_close_btn")).setOnClickListener(this);
        Button yesButton = (Button)this.findViewById(ResourceUtil.getId(this.activity, "dialog_yes_btn"));
        if(yesButton != null) {
            yesButton.setOnClickListener(this);
            // An empty label keeps whatever text the layout gives the button.
            if(!StringUtils.isEmpty(this.yesLabel)) {
                yesButton.setText(this.yesLabel);
            }
        }

        Button noButton = (Button)this.findViewById(ResourceUtil.getId(this.activity, "dialog_no_btn"));
        if(noButton != null) {
            noButton.setOnClickListener(this);
            if(!StringUtils.isEmpty(this.noLabel)) {
                noButton.setText(this.noLabel);
            }
        }

        this.adImageView = (ImageView)this.findViewById(ResourceUtil.getId(this.activity, "exit_image"));
        String dir = StorageUtils.getStoragePath(this.activity, AppConfig.imageDir);
        File file = new File(dir);
        // The image directory is created on demand before any ad file is placed in it.
        if(!file.exists()) {
            file.mkdirs();
        }

        HashMap response = LoginSettings.getInstance().getExitAdInfo();
        File f;
        if(response != null && !TextUtils.isEmpty(MapUtils.getString(response, "content"))) {
            String url = MapUtils.getString(response, "content");
            // The file name comes from MD5Util.encrypt of the content URL, so the same URL always
            // maps to the same file in this directory.
            f = new File(dir, MD5Util.encrypt(url));
            if(!f.exists()) {
                try {
                    // Creates an empty file if none exists; a failure is only printed and the code
                    // continues to loadBitmap with the default drawable id.
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            this.adBitmap = BitmapLoader.loadBitmap(this.activity, f, ResourceUtil.getDrawableId(this.activity, "gamehall_exit_defaultad"));
        }

        if(response != null && !TextUtils.isEmpty(MapUtils.getString(response, "downurl"))) {
            this.downloadUrl = MapUtils.getString(response, "downurl");
        }

        // A null bitmap, including the case of no ad info, falls back to the default ad drawable.
        if(this.adBitmap != null) {
            this.adImageView.setImageBitmap(this.adBitmap);
        } else {
            this.adImageView.setImageResource(ResourceUtil.getDrawableId(this.activity, "gamehall_exit_defaultad"));
        }

        this.adImageView.setOnClickListener(this);
    }

    /**
     * Implemented by the caller; onComplete receives an empty string from the yes button.
     */
    public interface CallBack {

        public abstract void onComplete(String result);

        public abstract void onCancel();
    }
}
