/*
 * Deletes a Japanese dictionary entry by number on the server, using the saved session
 * credentials. Whether or not the request succeeded, onPostExecute signals 12101, passes the entry
 * number to the translation task's Japanese option, resends raw text, and then reports 12102 with
 * the message and error code.
 */
package app.dict;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.translate.TranslationTask;
import app.user.UserSession;

public class DeleteJapaneseWordTask extends NetworkTask {
    int dicNo = 0;
    Context context = null;
    public DeleteJapaneseWordTask(Handler handler, Context context, int dicNo) {
        this.handler = handler;
        this.context = context;
        this.dicNo = dicNo;
    }
    @Override
    protected Integer doInBackground(Void... args) {
        notifyHandler(12100);
        // Credentials come from the saved session, not from the caller.
        UserSession userSession = new UserSession(context);
        putParam("userNo", userSession.getUserNo());
        putParam("loginKey", userSession.getLoginKey());
        putParam("dicNo", String.valueOf(dicNo));
        return request("/delJpDic.php");
    }
    @Override
    protected void onPostExecute(Integer result) {
        String message;
        if (result < 0) message = getErrorMessage();
        else message = "사전 삭제에 성공했습니다.";
        notifyHandler(12101);
        TranslationTask task = TranslationTask.getInstance();
        task.setJapaneseOption(dicNo);
        task.sendRawText();
        Message msg = new Message();
        msg.what = 12102;
        msg.arg1 = getErrorCode();
        msg.obj = message;
        handler.sendMessage(msg);
    }
}
