package cn.cw.unionsdk.open;

import cn.cw.unionsdk.util.Codec;
import cn.cw.unionsdk.util.Logger;

/**
 * desc: 联登成功返回，联登的信息，参考 {@link UnionLoginListener}
 */
public class UnionLogin {
	/**
	 * 账号ID
	 */
	private String openid;
	/**
	 * 联运账号
	 */
	private String username;
	/**
	 * 时间戳
	 */
	private long timestamp;
	/**
	 * 签名
	 */
	private String sign;
	/**
	 * 是否已调用联运服务端登陆接口
	 */
	private boolean start;

	private String nick;

	/**
	 * 联运Sdk内部用到的,渠道登陆后返回的令牌
	 */
	private String token;

	public UnionLogin() {
		super();
	}

	/**
	 * 根据渠道账号ID、渠道登陆后返回的令牌，创建一个联登对象
	 * 
	 * @param openid
	 *            账号ID
	 * @param username
	 *            联运账号
	 * @param timestamp
	 *            时间戳
	 * @param sign
	 *            签名
	 * @param start
	 *            是否已调用联运服务端登陆接口
	 * @param nick
	 *            昵称
	 * @param token
	 *            渠道登陆后返回的令牌
	 */
	public UnionLogin(String openid, String username, long timestamp, String sign, boolean start, String nick, String token) {
		super();
		this.openid = openid;
		this.username = username;
		this.timestamp = timestamp;
		this.sign = sign;
		this.start = start;
		this.nick = nick;
		this.token = token;
	}

	/**
	 * Reads the format written by toSave(). The input is decoded, split on "~~", and each part is
	 * split on "=". Parts that do not split into exactly two pieces are skipped, so "nick=" leaves
	 * nick null and a value containing "=" is dropped. Sign, start and token are never restored,
	 * and a non-numeric timestamp throws NumberFormatException.
	 */
	public UnionLogin(String loginStr) {
		this();
		String str = Codec.decode(loginStr);
		Logger.i("login", "str=" + str);
		String[] datas = str.split("~~");
		for (String s : datas) {
			String[] data = s.split("=");
			if (data.length == 2) {
				if ("uid".equals(data[0])) {
					openid = data[1];
				} else if ("username".equals(data[0])) {
					username = data[1];
				} else if ("nick".equals(data[0])) {
					nick = data[1];
				} else if ("timestamp".equals(data[0])) {
					timestamp = Long.parseLong(data[1]);
				}

			}
		}
		Logger.i("login", "login=" + toString());
	}

	/**
	 * @return the openid
	 */
	public String getOpenid() {
		return openid;
	}

	/**
	 * @param openid
	 *            the openid to set
	 */
	void setOpenid(String openid) {
		this.openid = openid;
	}

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username
	 *            the username to set
	 */
	void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp
	 *            the timestamp to set
	 */
	void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the sign
	 */
	public String getSign() {
		return sign;
	}

	/**
	 * @param sign
	 *            the sign to set
	 */
	void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * @return the start
	 */
	public boolean isStart() {
		return start;
	}

	/**
	 * @param start
	 *            the start to set
	 */
	void setStart(boolean start) {
		this.start = start;
	}

	public String getNick() {
		return nick;
	}

	void setNick(String nick) {
		this.nick = nick;
	}

	public String getToken() {
		return token;
	}

	void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return "UnionLogin [uid=" + openid + ", username=" + username + ", timestamp=" + timestamp + ", sign=" + sign + ", start=" + start
				+ ", nick=" + nick + ", token=" + token + "]";
	}

	/**
	 * Writes only uid, username, timestamp and nick, then encodes the result. A null username or
	 * nick is written as empty, and a null openid is appended as the text "null". For example,
	 * openid "u1", username "bob", timestamp 0 and a null nick give
	 * "uid=u1~~username=bob~~timestamp=0~~nick=".
	 */
	public String toSave() {
		StringBuilder builder = new StringBuilder();
		builder.append("uid=");
		builder.append(openid);
		builder.append("~~username=");
		builder.append(username == null ? "" : username);
		builder.append("~~timestamp=");
		builder.append(timestamp);
		builder.append("~~nick=");
		builder.append(nick == null ? "" : nick);
		String value = builder.toString();
		Logger.i("login", "data=" + value);
		String str = Codec.encode(value);
		return str;
	}

}
