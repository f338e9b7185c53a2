/*
 * Registers a Korean dictionary word on the server and, on success, adds it to the local Korean
 * dictionary of the translation task. Title extraction and form fields match the Japanese variant
 * without the part-of-speech field; the base class has already cleared the params in onPreExecute.
 */
package app.dict;

import android.os.Handler;
import android.os.Message;

import app.config.ConfigException;
import app.log.AppLog;
import app.translate.TranslationTask;

public class AddKoreanWordTask extends NetworkTask {
    String pageUrl = null;
    String srcWord = null;
    String destWord = null;
    int pageUnit = 0;
    String htmlText =null;
    String userNo = null, loginKey = null;
    public AddKoreanWordTask(Handler handler, String pageUrl, String htmlText, String srcWord, String destWord, int pageUnit, String userNo, String loginKey) {
        this.pageUrl = pageUrl;
        this.srcWord = srcWord;
        this.destWord = destWord;
        this.pageUnit = pageUnit;
        this.htmlText = htmlText;
        this.handler = handler;
        this.userNo = userNo;
        this.loginKey = loginKey;
    }
    @Override
    protected Integer doInBackground(Void... args) {
        notifyHandler(11000);
        String title = htmlText.replaceAll("<font color=\"#FA0000\">|</font>|<BR>", "");
        title = title.replaceAll("(.*)<B>([^<>]*)</B>(.*)", "$2");
        setUrl(pageUrl);
        putParam("title", title);
        putParam("srcWord", srcWord);
        putParam("destWord", destWord);
        putParam("pageUnit", String.valueOf(pageUnit));
        putParam("userNo", userNo);
        putParam("loginKey", loginKey);
        return request("/addKoDic.php");
    }
    @Override
    protected void onPostExecute(Integer result) {
        String message = "";
        if (result < 0) message = getErrorMessage();
        else {
            try {
                notifyHandler(11001);
                // The server-assigned number becomes the local entry's number; if the reply lacks
                // it, the exception is logged and the message stays empty, yet the handler still
                // gets 11002.
                int userWordNo = getResponse().getInt("dicNo");
                TranslationTask task = TranslationTask.getInstance();
                // The pair is added under tag "TMP" with -1 as the last argument.
                task.getKoreanDictionary().addWord(userWordNo, srcWord, destWord, "TMP", pageUnit, -1);
                task.notifyDone();
                message = "한국어 사전등록 완료.";
            } catch (ConfigException e) {
                AppLog.log(e);
            }
        }
        Message msg = new Message();
        msg.what = 11002;
        // errorCode equals result here, because request returns that same field.
        msg.arg1 = errorCode;
        msg.obj = message;
        handler.sendMessage(msg);
    }
}
