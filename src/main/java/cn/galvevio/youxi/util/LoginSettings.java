package cn.galvevio.youxi.util;

import java.util.HashMap;

/**
 * Login and exit settings the platform hands out: the suggested register name, the reset-password
 * phone number and SMS text, the exit ad. Unset values are null and the callers fall back.
 */
public class LoginSettings {

	private static LoginSettings instance;

	private String usableName;
	String resetPhoneNumber;
	String resetSmsText;
	HashMap exitAdInfo;

	public static synchronized LoginSettings getInstance() {
		if (instance == null)
			instance = new LoginSettings();
		return instance;
	}

	public String getUsableName() {
		return usableName;
	}

	public void setUsableName(String usableName) {
		this.usableName = usableName;
	}

	public String getResetPhoneNumber() {
		return resetPhoneNumber;
	}

	public String getResetSmsText() {
		return resetSmsText;
	}

	public HashMap getExitAdInfo() {
		return exitAdInfo;
	}
}
