/*
 * Parcelable holder of one account, with three pairs of alias fields that are merged into one
 * value each on writing.
 */
package cn.galvevio.youxi.pay.sdk.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One account. The screens fill it under different names (name/userName/phoneNumber, uid/userId,
 * token/gsid); passed through a Parcel the names of each pair are filled alike.
 */
public class UserBean implements Parcelable {
	public String name;
	public String userName;
	public String uid;
	public String userId;
	public String token;
	public String gsid;
	public String password;
	public String phoneNumber;

	/**
	 * Returns a unless it is null, so an empty string in a still wins over b.
	 */
	static String first(String a, String b) {
		return a != null ? a : b;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The name is chosen in the order userName, name, phoneNumber; for example, with userName
		// null and name "abc", "abc" is written.
		out.writeString(first(userName, first(name, phoneNumber)));
		out.writeString(first(uid, userId));
		out.writeString(first(token, gsid));
		out.writeString(password);
		out.writeString(phoneNumber);
	}

	/**
	 * Reads the values in the order writeToParcel writes them (name, uid, token, password, phone);
	 * changing one order without the other shifts every field.
	 */
	public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
		@Override
		public UserBean createFromParcel(Parcel in) {
			UserBean bean = new UserBean();
			bean.name = bean.userName = in.readString();
			bean.uid = bean.userId = in.readString();
			bean.token = bean.gsid = in.readString();
			bean.password = in.readString();
			bean.phoneNumber = in.readString();
			return bean;
		}

		@Override
		public UserBean[] newArray(int size) {
			return new UserBean[size];
		}
	};
}
