/*
 * Asks the server to delete the account with the given credentials and always sends message 800
 * with the error code in arg1.
 */
package app.dict;

import android.os.Handler;
import android.os.Message;

public class WithdrawalTask extends NetworkTask {
	String userNo = null;
	String loginKey = null;
	public WithdrawalTask(Handler handler, String userNo, String loginKey) {
		this.handler = handler;
		this.userNo = userNo;
		this.loginKey = loginKey;
	}
	@Override
	protected Integer doInBackground(Void... args) {
		putParam("userNo", userNo);
		putParam("loginKey", loginKey);

		return request("/withdrawal.php");
	}
	@Override
	protected void onPostExecute(Integer result) {
		Message msg;
		String message = "";
		if (result < 0) {
	    	msg = new Message();
	    	msg.what = 800;
	    	msg.arg1 = getErrorCode();
	    	msg.obj = getErrorMessage();
		} else {
			msg = new Message();
			msg.what = 800;
			msg.arg1 = getErrorCode();
			// On success only code 100, withdrawn now, and 101, already withdrawn, get text; any
			// other non-negative code leaves obj null.
			switch (msg.arg1) {
			case 100:
				message = "탈퇴 하셨습니다.";
				msg.obj = message;
				break;
			case 101:
				message = "이미 탈퇴하셨습니다.";
				msg.obj = message;
				break;
			}
		}
		handler.sendMessage(msg);
	}
}
