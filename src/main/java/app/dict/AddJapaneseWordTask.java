/*
 * Registers a Japanese dictionary word on the server in the background, then reports the outcome
 * to the handler and asks the translation task to resend its raw text. The page title is cut out
 * of the given HTML, and the word pair, page details, part of speech and credentials are posted as
 * form fields.
 */
package app.dict;

import android.os.Handler;
import android.os.Message;

import app.translate.TranslationTask;

public class AddJapaneseWordTask extends NetworkTask {
    String pageUrl = null;
    String srcWord = null;
    String destWord = null;
    int pageUnit = 0;
    String htmlText =null;
    String userNo = null, loginKey = null;
    int posType = 0;
    public AddJapaneseWordTask(Handler handler, String pageUrl, String htmlText, String srcWord, String destWord, int pageUnit, int posType, String userNo, String loginKey) {
        this.pageUrl = pageUrl;
        this.srcWord = srcWord;
        this.destWord = destWord;
        this.pageUnit = pageUnit;
        this.htmlText = htmlText;
        this.posType = posType;
        this.handler = handler;
        this.userNo = userNo;
        this.loginKey = loginKey;
    }
    @Override
    protected Integer doInBackground(Void... args) {
        clearParams();
        notifyHandler(12000);
        // Red font tags and <BR> are stripped, then the greedy leading group keeps only the last
        // bold run, so "x<B>a</B><B>neko</B>" becomes "neko"; text without a <B> pair is kept
        // whole.
        String title = htmlText.replaceAll("<font color=\"#FA0000\">|</font>|<BR>", "");
        title = title.replaceAll("(.*)<B>([^<>]*)</B>(.*)", "$2");
        setUrl(pageUrl);
        putParam("title", title);
        putParam("srcWord", srcWord);
        putParam("destWord", destWord);
        putParam("pageUnit", String.valueOf(pageUnit));
        putParam("userNo", userNo);
        putParam("loginKey", loginKey);
        // The server gets the part of speech shifted by one, so 0 is sent as 1.
        putParam("posType", String.valueOf(posType + 1));
        return request("/addJpDic.php");
    }
    @Override
    protected void onPostExecute(Integer result) {
        String message;
        if (result < 0) message = getErrorMessage();
        else message = "일본어 사전등록 완료.";
        Message msg = new Message();
        msg.what = 12002;
        msg.obj = message;
        msg.arg1 = result;
        handler.sendMessage(msg);
        TranslationTask.getInstance().sendRawText();
    }
}
