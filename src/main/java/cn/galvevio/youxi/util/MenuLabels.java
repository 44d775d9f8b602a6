package cn.galvevio.youxi.util;

import android.content.Context;

import java.util.ArrayList;

/** The six float menu labels: the defaults until init puts in the stored menu's titles. */
public class MenuLabels {
	public static String[] labels = new String[]{"礼包", "攻略", "论坛", "活动", "加速", "我的"};

	public static void init(Context context) {
		ArrayList items = MenuConfig.getMenuItems(context);
		for (int i = 0; i < labels.length && i < items.size(); i++) {
			labels[i] = ((MenuEntry) items.get(i)).title;
		}
	}
}
