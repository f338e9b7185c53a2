/*
 * Checks the saved session with the server, sending the stored user number as uid along with the
 * login key; the handler gets -2001 on success and 403 when the request returns a negative code.
 */
package app.dict;

import android.content.Context;
import android.os.Handler;

import app.user.UserSession;

public class LocalLoginTask extends NetworkTask {
	Context context = null;
	public LocalLoginTask(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}
	@Override
	protected Integer doInBackground(Void... arg0) {
		clearParams();
		UserSession us = new UserSession(context);
		putParam("uid", us.getUserNo());
		putParam("loginKey", us.getLoginKey());
		return request("/local_login.php");
	}
	@Override
	protected void onPostExecute(Integer result) {
		if (result < 0) {
			handler.sendEmptyMessage(403);
		} else {
			handler.sendEmptyMessage(-2001);
		}
	}
}
