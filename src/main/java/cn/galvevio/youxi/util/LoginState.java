package cn.galvevio.youxi.util;

/** How the current session was opened: by a saved token or by password, and whether securely. */
public class LoginState {

	private static final LoginState instance = new LoginState();

	boolean tokenLogin;
	boolean secure;

	public static LoginState getInstance() {
		return instance;
	}

	public void setTokenLogin(boolean tokenLogin) {
		this.tokenLogin = tokenLogin;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}
}
