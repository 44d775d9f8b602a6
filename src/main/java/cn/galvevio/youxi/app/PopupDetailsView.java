/*
 * Full-screen activity with a radio-button tab bar over a ViewPager. onCreate resets
 * BaseWebFragment, hides the floating button and builds the tabs, and initTabs makes one fragment
 * per MenuConfig entry or a fixed default set when there are none; TabCheckListener and
 * TabPageChangeListener keep the tabs and pages in step. An intent with a pager extra selects a
 * page, at creation or later through onNewIntent. Back presses go into the current tab's WebView
 * history, and results from the message centre either post a message update request or ask the
 * floating button to recheck messages.
 */
package cn.galvevio.youxi.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.galvevio.youxi.cache.ApiRequest;
import cn.galvevio.youxi.cache.ApiRequestTask;
import cn.galvevio.youxi.pay.sdk.Wyx;
import cn.galvevio.youxi.stats.StatsReporter;
import cn.galvevio.youxi.ui.BaseWebFragment;
import cn.galvevio.youxi.ui.ExtraTabFragment;
import cn.galvevio.youxi.ui.LastTabFragment;
import cn.galvevio.youxi.ui.PrimaryTabFragment;
import cn.galvevio.youxi.ui.SecondaryTabFragment;
import cn.galvevio.youxi.ui.WebPageFragment;
import cn.galvevio.youxi.util.BitmapLoader;
import cn.galvevio.youxi.util.ChannelUtil;
import cn.galvevio.youxi.util.MD5Util;
import cn.galvevio.youxi.util.ManifestConfig;
import cn.galvevio.youxi.util.MenuConfig;
import cn.galvevio.youxi.util.MenuEntry;
import cn.galvevio.youxi.util.PhoneUtils;
import cn.galvevio.youxi.util.ResourceUtil;
import cn.galvevio.youxi.util.StringUtils;
import cn.galvevio.youxi.util.TimeUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PopupDetailsView extends FragmentActivity {
	public static ArrayList fragmentCache=new ArrayList();
	private TabPagerAdapter pagerAdapter;
	RadioGroup tabGroup;
	ArrayList menuItems;
	ViewPager viewPager;
	/**
	 * Page chosen by the last intent; onConfigurationChanged returns to it after rebuilding the
	 * tabs.
	 */
	int currentPage = 0;
	/**
	 * Taken from intent extras; empty strings when the extras are absent.
	 */
	String menuId = "", menuIndexId = "";
	ArrayList pageFragments;
	/**
	 * Back presses handled on web tabs; each press schedules a reset to 0 one second later.
	 */
	int backCount=0;
	/**
	 * URL each web page showed after its last handled back press, indexed by pager position, with
	 * room for six pages.
	 */
	private String[] lastUrls = new String[]{"","","","","",""};
	private RadioGroup.OnCheckedChangeListener tabCheckListener = new TabCheckListener(this);
	
	private ViewPager.OnPageChangeListener pageChangeListener = new TabPageChangeListener(this);
	
	/**
	 * Clears and refills pageFragments on every call, so it can run again after a configuration
	 * change. Tab i's button gets state icons sized to a seventh of the shorter screen side, e.g.
	 * 720 gives 102 pixel icons, and the entry's type chooses the fragment: 1 is a web page, 2, 4,
	 * 5 and 6 are fixed fragments, any other type adds no page.
	 */
	private void initTabs() {
		tabGroup = (RadioGroup) findViewById(ResourceUtil.getViewId(
				this, "gamehall_popup_radioGroup"));
		tabGroup.setOnCheckedChangeListener(tabCheckListener);
		pagerAdapter = new TabPagerAdapter(this, this
				.getSupportFragmentManager());
		if (pageFragments == null) {
			pageFragments = new ArrayList();
		}
		pageFragments.clear();
		if (
				(menuItems = MenuConfig
				.getMenuItems(this)).size() > 0) {
			for (int i = 0; i < menuItems.size(); i++) {
				MenuEntry menuItem = (MenuEntry) menuItems
						.get(i);
				RadioButton rb = (RadioButton) tabGroup.getChildAt(i);
				int im_width = getWindowManager().getDefaultDisplay()
						.getWidth() > getWindowManager().getDefaultDisplay().getHeight()?getWindowManager().getDefaultDisplay()
						.getHeight():getWindowManager().getDefaultDisplay()
						.getWidth();
				
				StateListDrawable bg = new StateListDrawable(); 
				Drawable normal = BitmapLoader
						.loadDrawable(menuItem.normalIcon, im_width / 7, im_width / 7);
				Drawable pressed = BitmapLoader
						.loadDrawable(menuItem.pressedIcon, im_width / 7, im_width / 7);
				// Pressed, focused, selected and checked all show the pressed icon; the empty
				// state set comes last as the fallback, because StateListDrawable uses the first
				// entry that matches.
				bg.addState(new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled}, pressed);
				bg.addState(new int[]{android.R.attr.state_focused},pressed);
				bg.addState(new int[]{android.R.attr.state_selected},pressed);
				bg.addState(new int[]{android.R.attr.state_checked},pressed);
				bg.addState(new int[]{}, normal);
				rb.setCompoundDrawablesWithIntrinsicBounds(null, bg, null,
						null);
				// Integer.valueOf throws NumberFormatException when type is not numeric.
				switch (Integer.valueOf(menuItem.type)) {
				case 1:
						String url = ManifestConfig
								.getUrl(getApplicationContext(),
										menuItem.link);
						// The package name is appended as a query parameter, but a non-empty
						// BaseWebFragment.presetUrls entry for the same index replaces the whole
						// URL.
						url+="&package_name=" + getPackageName();
						if(!StringUtils.isEmpty(BaseWebFragment.presetUrls[i])){
							url = BaseWebFragment.presetUrls[i];
						}
						Log.i("information", url);
						pageFragments.add(WebPageFragment.newInstance(url, i));
					break;
				case 2:
					pageFragments.add(new ExtraTabFragment());
					break;
				case 4:
					pageFragments.add(new LastTabFragment());
					break;
				case 5:
					pageFragments.add(new PrimaryTabFragment());
					break;
				case 6:
					pageFragments.add(new SecondaryTabFragment());
					break;
				}
				((RadioButton) tabGroup.getChildAt(i)).setText(menuItem.title);
			}
		} else {
			// Without menu config the pages run primary, secondary, one web page per default menu,
			// extra, last; each web page gets its index in the defaults loop, not its pager
			// position.
			pageFragments.add(new PrimaryTabFragment());
			pageFragments.add(new SecondaryTabFragment());
			for (int i = 0; i < MenuConfig.defaultMenus.length; i++) {
				String menu = MenuConfig.defaultMenus[i];

				String url = ManifestConfig
						.getUrl(getApplicationContext(), menu)
						+ "&package_name=" + getPackageName();
				Log.i("information", url);
				if(!StringUtils.isEmpty(BaseWebFragment.presetUrls[i])){
					url = BaseWebFragment.presetUrls[i];
				}
				pageFragments.add(WebPageFragment.newInstance(url, i));
			}
			pageFragments.add(new ExtraTabFragment());
			pageFragments.add(new LastTabFragment());
		}
		viewPager = (ViewPager) findViewById(ResourceUtil.getViewId(
				this, "gamehall_popup_content_tab"));
		viewPager.setOnPageChangeListener(pageChangeListener);
		((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Acts only when the intent has a pager extra; the page index defaults to 0 and missing menu
	 * ids become empty strings.
	 */
	private void applyIntent(Intent intent) {
		if (intent.hasExtra("pager")) {


			viewPager.setCurrentItem(intent.getIntExtra("pager", 0));

			currentPage = intent.getIntExtra("pager", 0);
			menuId = intent.hasExtra("menuId") ? intent.getStringExtra("menuId")
					: "";
			menuIndexId = intent.hasExtra("menuIndexId") ? intent
					.getStringExtra("menuIndexId") : "";

		}
	}

	/**
	 * Records a tab switch as a detailClick event with source and target menu ids and indexes, the
	 * time and the login uid.
	 */
	void reportDetailClick(String fromMenuItemId, String fromMenuItemIndex,
			String targetMenuItemId, String targetMenuItemIndex) {
		LinkedHashMap map = new LinkedHashMap();
		map.put("type", "detailClick");
		map.put("fromMenuItemId", fromMenuItemId);
		map.put("fromMenuItemIndex", fromMenuItemIndex);
		map.put("targetMenuItemId", targetMenuItemId);
		map.put("targetMenuItemIndex", targetMenuItemIndex);
		map.put("currentTime", TimeUtil.getCurrentTime());
		map.put("uid", Wyx.getInstance(this).getLoginUID(this));
		StatsReporter.report(this, map);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		applyIntent(intent);
	}

	/**
	 * On back-down over a web fragment that can go back, the WebView goes back and the key is
	 * consumed. If a second press comes within a second and the WebView still shows the URL stored
	 * at the previous press, the activity finishes; otherwise the current URL is stored for the
	 * next comparison. Any other key, or a page without history, gets the default handling.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof BaseWebFragment && pagerAdapter.getItem(viewPager.getCurrentItem())!=null&&((BaseWebFragment)pagerAdapter.getItem(viewPager.getCurrentItem())).webView.canGoBack()) {
			((BaseWebFragment)pagerAdapter.getItem(viewPager.getCurrentItem())).webView.goBack();
			backCount++;
			// Each press arms its own reset, so the first press's timer clears the count one
			// second after that press even if more presses followed.
			new Timer().schedule(new TimerTask(){

				@Override
				public void run() {
					backCount=0;
				}
				
			},1000);
			if(lastUrls[viewPager.getCurrentItem()].equals(((BaseWebFragment)pagerAdapter.getItem(viewPager.getCurrentItem())).webView.getUrl()) && backCount>1){
				this.finish();
			}
			lastUrls[viewPager.getCurrentItem()]=((BaseWebFragment)pagerAdapter.getItem(viewPager.getCurrentItem())).webView.getUrl();
			return true;
		} else {

			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView; the floating button is
		// hidden while this activity is open.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		BaseWebFragment.reset();
		FloatView.hideFloatView();
		setContentView(ResourceUtil.getLayoutId(this, "gamehall_popup_content"));

		initTabs();
		applyIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(RESULT_CANCELED);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.i("bug", "fragment's onActivityResult");
		
		if(requestCode==1){
			try {
				//messagecenter
				Log.i("bug", "return from messagecenter");
				String msgIds = intent.getStringExtra("ids");
				String multiIds = intent.getStringExtra("ids1");
				if (msgIds.length() > 0
						|| multiIds.length() > 0) {
					Log.i("bug", "aString.length() > 0");
					MessageUpdateCallback callback = new MessageUpdateCallback(PopupDetailsView.this);
					ApiRequest request = new ApiRequest(
							"https://api.portal.example/appsvc/sdksvc.php");
					request.prepare();

					request.addParam("sdk_ver", "portalsdk1");
					request.addParam("sdk_cmd", "update");
					request.addParam("multiid", multiIds);
					request.addParam("sdk_category", "message");
					request.addParam("msgid", msgIds);

					String imei = PhoneUtils.getIMEI(this);
					String imeibase64 = new String(Base64.encode(imei
								.getBytes(), Base64.DEFAULT));
					
					String appkey = ManifestConfig.getConfigValue(this,"WYX_APPKEY");
					
					request.addParam("uid", Wyx.getInstance(
										this).getLoginUID(
												this));
					request.addParam("token", Wyx.getInstance(
							this).getToken());
					request.addParam("machineid", MD5Util
							.encrypt(imei));
					request.addParam("machineidbase64", imeibase64);
					request.addParam("appkey", appkey);
					request.addParam("channelid", ChannelUtil.getChannelId(this));
					new ApiRequestTask(this, request, callback);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		if(requestCode==2){
			//messagecenter
			if(intent!=null&&intent.getBooleanExtra("needUpdate", false)){
				// getFloatView builds a new floating button with this activity as its context if
				// the previous one was released.
				FloatView.getFloatView(this).checkNewMessage();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(ResourceUtil.getLayoutId(this,
						"gamehall_popup_content"));
		initTabs();
		viewPager.setCurrentItem(currentPage);
	}
}
