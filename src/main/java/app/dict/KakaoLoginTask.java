/*
 * Exchanges a Kakao login token for an account: on success it saves the user number, nickname and
 * login key from the first element of the reply's login array into the session and sends -2001; a
 * failed request or a malformed reply sends 405.
 */
package app.dict;

import android.content.Context;
import android.os.Handler;

import app.config.ConfigException;
import app.config.ConfigNode;
import app.log.AppLog;
import app.user.UserSession;

public class KakaoLoginTask extends NetworkTask {
	String token = null;
	Context context = null;
	public KakaoLoginTask(Context context, Handler handler, String token) {
		super();
		this.token = token;
		this.context = context;
		this.handler = handler;
	}
	protected Integer doInBackground(Void... arg0) {
		putParam("token", token);
		return request("/kakao_login.php");
	}
	@Override
	protected void onPostExecute(Integer result) {
		if (result < 0) {
			handler.sendEmptyMessage(405);
		} else {
			UserSession uSession = new UserSession(context);
			try {
				ConfigNode dataNode = (ConfigNode) getResponse().getArray("login").get(0);
				uSession.setUserNo(dataNode.getString("userNo"));
				// The reply field is spelled nicName.
				uSession.setNickName(dataNode.getString("nicName"));
				uSession.setLoginKey(dataNode.getString("loginKey"));
				handler.sendEmptyMessage(-2001);
			} catch (ConfigException e) {
				AppLog.log(e);
				handler.sendEmptyMessage(405);
			}
			
		}
	}
}
