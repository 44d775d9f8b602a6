package cn.galvevio.youxi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Follows the update download (android.intent.action.GAMEHALL_UPDATE, int "progress" 0..100, -1
 * when it failed; String "apkPath" with the last one) in the version dialog: the progress bar and
 * "n%", then "安装" on the yes button, which carries the file's path as its tag.
 */
public class VersionUpdateReceiver extends BroadcastReceiver {

    private final VersionCheckDialog dialog;

    public VersionUpdateReceiver(VersionCheckDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int progress = intent.getIntExtra("progress", 0);
        String apkPath = intent.getStringExtra("apkPath");
        if (progress < 0) {
            dialog.progressContainer.setVisibility(View.GONE);
            enable(dialog, "立即更新");
            return;
        }
        dialog.progressBar.setProgress(progress);
        dialog.progressText.setText(progress + "%");
        if (progress >= 100 && apkPath != null) {
            dialog.yesButton.setTag(apkPath);
            enable(dialog, "安装");
        }
    }

    private static void enable(VersionCheckDialog dialog, String yesLabel) {
        dialog.yesButton.setText(yesLabel);
        dialog.yesButton.setEnabled(true);
        dialog.yesButton.getBackground().setAlpha(255);
        if (!"1".equals(dialog.forceUpdate)) {
            dialog.noButton.setEnabled(true);
            dialog.noButton.getBackground().setAlpha(255);
        }
    }
}
