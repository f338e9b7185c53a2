/*
 * Uploads the word book text with the saved session credentials and reports only the outcome:
 * empty message 201 when the request returns a negative code, 202 otherwise.
 */
package app.dict;

import android.content.Context;
import android.os.Handler;

import app.user.UserSession;

public class ExportBookTask extends NetworkTask {
	String contents = null;
	Context context = null;
	public ExportBookTask(Handler handler, Context context, String contents) {
		this.handler = handler;
		this.context = context;
		this.contents = contents;
	}
	@Override
	protected Integer doInBackground(Void... args) {
		UserSession userSession = new UserSession(context);
		// Empty contents are dropped by putParam, so the field is then not sent at all.
		putParam("contents", contents);
		putParam("userNo", userSession.getUserNo());
		putParam("loginKey", userSession.getLoginKey());
		return request("/exportBook.php");
	}
	@Override
	protected void onPostExecute(Integer errCode) {
		if (errCode < 0) {
			handler.sendEmptyMessage(201);
		} else {
			handler.sendEmptyMessage(202);
		}
	}
}
