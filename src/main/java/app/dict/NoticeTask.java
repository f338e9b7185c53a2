/*
 * Fetches the server notice and sends it as message 401 with the error code; when there is no
 * reply, no notice field or an empty one, a fixed text pointing users to the cafe notice is sent
 * instead.
 */
package app.dict;

import android.os.Handler;
import android.os.Message;

import app.config.ConfigException;
import app.config.ConfigNode;

public class NoticeTask extends NetworkTask {
	public NoticeTask(Handler handler) {
		this.handler = handler;
	}
	@Override
	protected Integer doInBackground(Void... args) {
		return request("/notice.php");
	}
	@Override
	protected void onPostExecute(Integer result) {
		String text = "";
		try {
			ConfigNode node = getResponse();
			if (null != node) text = node.getString("notice");
		} catch (ConfigException e) {
			// falls back to the default text below
		}
		if (0 == text.length()) {
			text =  "서버의 응답이 없습니다. \n" + "카페공지를 확인해 주세요.\n";
		}
		Message message = new Message();
		message.what = 401;
		message.obj = text;
		message.arg1 = getErrorCode();
		handler.sendMessage(message);
	}
}
