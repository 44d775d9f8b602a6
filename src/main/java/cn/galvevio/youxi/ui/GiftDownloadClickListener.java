/*
 * Hands the gift's download address to whatever app can view it, through an ACTION_VIEW intent.
 */
package cn.galvevio.youxi.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

/** Opens the game's download address ("downurl" of the gift). */
public class GiftDownloadClickListener implements View.OnClickListener {

    private final GiftDetailActivity activity;
    private final HashMap giftMap;

    public GiftDownloadClickListener(GiftDetailActivity activity, HashMap giftMap) {
        this.activity = activity;
        this.giftMap = giftMap;
    }

    @Override
    public void onClick(View view) {
        String url = (String) giftMap.get("downurl");
        // A null or empty address does nothing; any other value is parsed as given.
        if (!TextUtils.isEmpty(url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
