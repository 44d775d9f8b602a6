package cn.cw.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.cw.unionsdk.callback.ResultCallback;
import cn.cw.unionsdk.model.BaseResponse;
import cn.cw.unionsdk.model.InitConfig;
import cn.cw.unionsdk.model.LoginRecord;
import cn.cw.unionsdk.session.ApiRequest;
import cn.cw.unionsdk.session.SessionManager;
import cn.cw.unionsdk.util.ErrorTips;
import cn.cw.unionsdk.util.Logger;
import cn.cw.unionsdk.util.SdkConfig;
import cn.cw.unionsdk.util.StringUtil;

/**
 * 联运SDK: the base of the channel adapters (Union*Sdk). The base holds what every channel shares:
 * the config from InitInfo, device activation, the update check, the login report to the union
 * server, the saved session and data collection. Each adapter does its channel's part and reports
 * to the listeners itself.
 */
public abstract class UnionSdk {
	private static final String TAG = "UnionSdk";
	private boolean initSuccess;

	protected UnionSdk() {
	}

	/** Takes app id, sign key and debug mode into SdkConfig and activates the device once. */
	public void init(Activity act, InitInfo info, UnionInitListener listener) {
		SdkConfig.init(act, info.getAppId(), info.getSignKey(), info.getDebugMode());
		ApiRequest.activate(act, null);
	}

	public void login(Activity act, UnionLoginListener listener) {
	}

	public void pay(Activity act, PayInfo payInfo, UnionPayListener listener) {
	}

	/** No platform screen in the base; adapters with one open it. */
	public void enterPlatform(Activity act, UnionPlatformListener listener) {
	}

	/** Forgets the saved login. The listener may be null. */
	public void logout(Activity act, UnionLogoutListener listener) {
		SessionManager.getInstance().setLogin(act, null);
	}

	/** Sends the game's data (role, server) to the union server (120034). */
	public void collectData(Activity act, CollectInfo info) {
		ApiRequest.collect(act, info, new ResultCallback() {
			@Override
			public void onFail(int errorCode, String msg) {
				Logger.w(TAG, "collectData failed: " + errorCode + " " + msg);
			}
		});
	}

	public abstract boolean isHasPlatform();

	protected boolean isInitSuc() {
		return initSuccess;
	}

	protected void setInitSuccess(boolean success) {
		initSuccess = success;
	}

	/**
	 * 检查更新，合作方通知: reads the saved InitConfig. Update flag 1 (optional) or 2 (forced) asks
	 * the player: taking the update opens updateUrl and reports 501; skipping an optional one
	 * reports 502. Without an update, a notice (content) is shown first, then 500.
	 */
	protected void checkUpdate(final Activity act, final UnionInitListener listener) {
		final InitConfig init = SessionManager.getInstance().getInit(act);
		int flag = init.getUpdateFlag();
		if (flag != 1 && flag != 2) {
			if (StringUtil.isEmpty(init.getContent())) {
				listener.callback(UnionCode.UPDATE_NONE, UnionCode.getReason(UnionCode.UPDATE_NONE));
				return;
			}
			new AlertDialog.Builder(act).setTitle("公告").setMessage(init.getContent()).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							listener.callback(UnionCode.UPDATE_NONE, UnionCode.getReason(UnionCode.UPDATE_NONE));
						}
					}).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(act).setTitle("版本更新")
				.setMessage(StringUtil.isEmpty(init.getTipinfo()) ? "发现新版本" : init.getTipinfo()).setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!StringUtil.isEmpty(init.getUpdateUrl())) {
							act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(init.getUpdateUrl())));
						}
						listener.callback(UnionCode.UPDATE_START, UnionCode.getReason(UnionCode.UPDATE_START));
					}
				});
		if (flag == 1) {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.callback(UnionCode.UPDATE_SKIP, UnionCode.getReason(UnionCode.UPDATE_SKIP));
				}
			});
		}
		builder.show();
	}

	/**
	 * Reports a channel login to the union server (120032); its sign and timestamp complete the
	 * login, which is saved and handed to the listener. A refusal reports 115 with the server's tip.
	 */
	protected void loginWithServer(final Activity act, final UnionLogin login, final UnionLoginListener listener) {
		ApiRequest.reportLogin(act, login, new ResultCallback() {
			@Override
			public void onSuccess(BaseResponse response) {
				if (response instanceof LoginRecord) {
					login.setSign(((LoginRecord) response).getSign());
					login.setTimestamp(((LoginRecord) response).getTimestamp());
					login.setStart(true);
				}
				SessionManager.getInstance().setLogin(act, login);
				if (listener != null) {
					listener.onSuccess(login);
				}
			}

			@Override
			public void onFail(int errorCode, String msg) {
				if (listener != null) {
					listener.onError(115, ErrorTips.getTip(errorCode));
				}
			}
		});
	}
}
