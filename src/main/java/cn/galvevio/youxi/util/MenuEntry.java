package cn.galvevio.youxi.util;

/**
 * One float menu entry and details tab, as the menu service sends it. type: 1 web page (link),
 * 2 extra page, 4 "mine" page, 5 primary page, 6 secondary page.
 */
public class MenuEntry {
	public String id;
	public String title;
	public String type;
	public String link;
	public String normalIcon;
	public String pressedIcon;
}
