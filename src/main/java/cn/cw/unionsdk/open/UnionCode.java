package cn.cw.unionsdk.open;

/**
 * 联运结果码 reported to the Union*Listener callbacks, and their texts.
 */
public class UnionCode {
	/** checkUpdate: no update, init goes on. */
	public static final int UPDATE_NONE = 500;
	/** checkUpdate: the player takes the update, init stops. */
	public static final int UPDATE_START = 501;
	/** checkUpdate: an optional update the player skipped, init goes on. */
	public static final int UPDATE_SKIP = 502;

	public static String getReason(int code) {
		switch (code) {
		case 0:
			return "服务器错误";
		case 100:
			return "初始化成功";
		case 101:
			return "初始化失败，授权参数不正确";
		case 102:
			return "初始化失败，请求参数错误";
		case 103:
			return "初始化失败，应用不存在";
		case 105:
			return "取消登录";
		case 106:
			return "退出会员中心";
		case 107:
			return "注销成功";
		case 108:
			return "支付成功";
		case 109:
			return "支付失败";
		case 110:
			return "非游客账号或用户不存在";
		case 111:
			return "该渠道没有平台界面";
		case 112:
			return "订单已创建，等待支付结果";
		case 114:
			return "渠道SDK初始化失败";
		case 115:
			return "登录失败";
		case UPDATE_NONE:
			return "没有更新";
		case UPDATE_START:
			return "开始更新";
		case UPDATE_SKIP:
			return "跳过更新";
		default:
			return "未知错误";
		}
	}
}
