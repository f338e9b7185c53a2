/*
 * Posts a user error report with the page address, category, a fixed client code and the device's
 * SDK level, model and brand. The handler then gets 900 carrying the result code and either the
 * failure text or a completion notice.
 */
package app.dict;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

public class ErrorReportTask extends NetworkTask {
	String pageUrl = null;
	String errorText = null;
	int category = 0;
	public ErrorReportTask(String url, int category, String errorText, Handler handler) {
		pageUrl = url;
		this.errorText = errorText;
		this.category = category;
		this.handler = handler;
	}
	@Override
	protected Integer doInBackground(Void... args) {
		setUrl(pageUrl);
		putParam("errText", errorText);
		putParam("cate", String.valueOf(category));
		putParam("code", String.valueOf(2843));
		putParam("sdk", String.valueOf(Build.VERSION.SDK_INT));
		putParam("model", Build.MODEL);
		putParam("brand", Build.BRAND);
		return request("/errReport.php");
	}
	@Override
	protected void onPostExecute(Integer result) {
		Message msg = new Message();
		msg.what = 900;
		msg.arg1 = result;
		if (result < 0) {
	    	msg.obj = getErrorMessage();
		} else {
	    	msg.obj = "오류제보를 완료 하셨습니다.";
		}
		handler.sendMessage(msg);
	}
}
