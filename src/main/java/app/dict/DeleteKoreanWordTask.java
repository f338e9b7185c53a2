/*
 * Deletes a Korean dictionary entry by number on the server, using the saved session credentials.
 * Whether or not the request succeeded, onPostExecute signals 11101, passes the entry number to
 * the translation task's Korean option, calls notifyDone, and then reports 11102 with the message
 * and error code.
 */
package app.dict;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.translate.TranslationTask;
import app.user.UserSession;

public class DeleteKoreanWordTask extends NetworkTask {
    int dicNo = 0;
    Context context = null;
    public DeleteKoreanWordTask(Handler handler, Context context, int dicNo) {
        this.handler = handler;
        this.context = context;
        this.dicNo = dicNo;
    }
    @Override
    protected Integer doInBackground(Void... args) {
        notifyHandler(11100);
        // Credentials come from the saved session, not from the caller.
        UserSession userSession = new UserSession(context);
        putParam("userNo", userSession.getUserNo());
        putParam("loginKey", userSession.getLoginKey());
        putParam("dicNo", String.valueOf(dicNo));
        return request("/delKoDic.php");
    }
    @Override
    protected void onPostExecute(Integer result) {
        String message;
        if (result < 0) message = getErrorMessage();
        else message = "사전 삭제에 성공 했습니다.";
        notifyHandler(11101);
        TranslationTask task = TranslationTask.getInstance();
        task.setKoreanOption(dicNo);
        task.notifyDone();
        Message msg = new Message();
        msg.what = 11102;
        msg.obj = message;
        msg.arg1 = getErrorCode();
        handler.sendMessage(msg);
    }
}
