/*
 * Shortens Japanese text on the server and sends message 2 with the original text, a newline and
 * the shortened text; a failed request sends 3 with the negative code in arg1.
 */
package app.dict;

import android.os.Handler;
import android.os.Message;

import app.config.ConfigException;
import app.log.AppLog;

public class ShortenWithSourceTask extends NetworkTask {
	String text = null;
	public ShortenWithSourceTask(Handler handler, String jpText) {
		super();
		this.handler = handler;
		this.text = jpText;
	}
	@Override
	protected Integer doInBackground(Void... arg0) {
		// request re-encodes jpText with TextEncoder before posting.
		putParam("jpText", text);
		return request("/short.php");
	}
	@Override
	protected void onPostExecute(Integer result) {
		Message msg = new Message();
		if (result < 0) {
			msg.what = 3;
			msg.arg1 = result;
			handler.sendMessage(msg);
		} else {
			try {
				msg.what = 2;
				msg.obj = text + "\n" + getResponse().getString("text");
				handler.sendMessage(msg);
			} catch (ConfigException e) {
				// A reply without the text is a failure: 3 with -100.
				AppLog.log(e);
				msg.what = 3;
				msg.arg1 = -100;
				handler.sendMessage(msg);
			}
		}
	}

}
