/*
 * Sends Japanese text to be shortened and reports 12201 to the reply handler with the shortened
 * text or the error message, plus the error code in arg1.
 */
package app.dict;

import android.os.Handler;
import android.os.Message;

import app.config.ConfigException;
import app.log.AppLog;

public class ShortenJapaneseTask extends NetworkTask {
	String text = null;
	Handler replyHandler = null;
	public ShortenJapaneseTask(Handler handler, String jpText) {
		super();
		this.replyHandler = handler;
		this.text = jpText;
	}
	@Override
	protected Integer doInBackground(Void... arg0) {
		// The constructor sets only replyHandler, so with handler null this sends nothing.
		notifyHandler(12200);
		putParam("jpText", text);
		return request("/short.php");
	}
	@Override
	protected void onPostExecute(Integer result) {
		String message = "";
		if (result < 0) message = getErrorMessage();
		else {			
			try {
				message = getResponse().getString("text");
			} catch (ConfigException e) {
				AppLog.log(e);
			}
		}
		Message msg = new Message();
		msg.what = 12201;
		msg.arg1 = errorCode;
		msg.obj = message;
		replyHandler.sendMessage(msg);
	}
}
