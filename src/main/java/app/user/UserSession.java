/*
 * Keeps the user number, login key and nickname in the private preferences file "user"; setters
 * apply asynchronously, and getters supply a default when a key is absent.
 */
package app.user;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, kept in preferences. Before any login the user id is "guest".
 */
public class UserSession {

	private final SharedPreferences prefs;

	public UserSession(Context context) {
		prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	public String getUserId() {
		// This reads the same key as getUserNo, but an absent number reads as "guest" here and as
		// empty there.
		return prefs.getString("userNo", "guest");
	}

	public String getUserNo() {
		return prefs.getString("userNo", "");
	}

	public String getLoginKey() {
		return prefs.getString("loginKey", "");
	}

	public void setUserNo(String userNo) {
		prefs.edit().putString("userNo", userNo).apply();
	}

	public void setNickName(String nickName) {
		prefs.edit().putString("nickName", nickName).apply();
	}

	public void setLoginKey(String loginKey) {
		prefs.edit().putString("loginKey", loginKey).apply();
	}
}
