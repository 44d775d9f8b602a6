package cn.galvevio.youxi.ui;

import android.content.Context;

import java.util.List;
import java.util.Map;

/** Rows of the card box: each received gift with its code. */
public class CardRightAdapter extends CardLeftAdapter {

    public CardRightAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    String describe(Map item) {
        return "卡号：" + item.get("active_code");
    }
}
