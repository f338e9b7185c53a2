/*
 * Browser screen built on a CustomWebview. Pressing convert runs page scripts, and the web view's
 * handler passes their text to requestTranslation, which starts a TranslationTask. progressHandler
 * then walks a step-counted ProgressDialog and applies the returned scripts to the page. Results
 * come back as Message codes: the JavaScript bridge feeds translateText and speakSelection,
 * resultHandler serves the dictionary dialogs, and ttsHandler handles text-to-speech setup.
 * Bookmarks, the options menu and TTS share the same web view, settings and progress dialog.
 * onCreate must run its setup methods in the order shown, because the handlers read the views and
 * settings those methods assign.
 */
package com.FENRIRIA.client.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.FENRIRIA.client.R;
import com.FENRIRIA.client.web.CustomWebview;

import java.util.HashMap;
import java.util.Locale;

import app.dialogs.AddJpDicDialog;
import app.dialogs.AddKoDicDialog;
import app.dialogs.ConfirmDialog;
import app.dialogs.DeleteDicDialog;
import app.dialogs.DeleteJpDicDialog;
import app.dialogs.DeleteKoDicDialog;
import app.dialogs.ErrorReportDialog;
import app.dialogs.OptionDialog;
import app.dialogs.TtsSetupDialog;
import app.dict.ShortenJapaneseTask;
import app.translate.TranslationTask;

import app.log.AppLog;
import app.settings.AppSettings;
import app.store.BookmarkStore;
import app.user.UserSession;

public class WebActivity extends BaseAdsActivity {
    // == 버튼 관련 ==
    private Button convertButton;
    /**
     * Which physical button this and convertButton bind to depends on
     * settings.isChangeOptionPosition(); see setupConvertButton.
     */
    private Button optionButton;
    private ImageButton bookmarkButton;
    private Button addDicButton;
    private Button soundButton;
    private Button urlMoveButton;
    
    // == 다른 UI 컴포넌트 ==
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private EditText urlInput;
    /**
     * Taken from the "url" intent extra, or the prompt text when absent; loaded at the end of
     * setupWebView.
     */
    private String initialUrl;
    
    // == 설정 및 세션 ==
    private AppSettings settings;
    /**
     * Its user id "guest" keeps addDicButton disabled in setupAddDicButton and setControlsEnabled.
     */
    private UserSession session;
    
    // == 북마크 관련 ==
    private String bookmarkName;
    /**
     * Backs the star icon: updateBookmarkIcon reads it and the bookmark button adds or removes
     * entries.
     */
    final BookmarkStore bookmarkStore = new BookmarkStore(this);
    
    // == TTS 관련 ==
    private TextToSpeech tts;
    
    // == 다이얼로그 ==
    private OptionDialog optionDialog;
    /**
     * Set on every showPageInfoDialog call, so it holds the most recent page-info dialog.
     */
    private ErrorReportDialog pageInfoDialog;
    
    // == 상태 관련 ==
    boolean converting = false;
    
    
    // == 핸들러 ==
    private final Handler resultHandler = new Handler(new Handler.Callback() {
        // Built with the Handler(Callback) constructor on the thread creating the activity, so
        // these callbacks run on that thread's looper. The same holds for the other field
        // handlers.
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                // 300 comes from the JavaScript bridge's Callback with the selected text.
                case 300:
                    translateText((String) msg.obj);
                    break;
                    
                // The start, step and end codes come in groups of four, one per series 11000,
                // 11100, 12000 and 12100. Each series shows the dialog at 0, moves it to step 2,
                // then closes it and toasts msg.obj.
                case 11000:
                case 11100:
                case 12000:
                case 12100:
                    idle = true;
                    progressDialog.show();
                    progressDialog.setProgress(0);
                    break;
                    
                case 11001:
                case 11101:
                case 12001:
                case 12101:
                    progressDialog.setProgress(2);
                    break;
                    
                case 11002:
                case 11102:
                case 12002:
                case 12102:
                    progressDialog.cancel();
                    Toast.makeText(WebActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false leaves the message unconsumed; the Handler's own handleMessage then
            // runs, and it does nothing here.
            return false;
        }
    });
    
    private final Handler ttsHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg == null) return false;
            
            switch(msg.what) {
                // Sent by the TextToSpeech init listener on any status other than ERROR.
                case -4000:
                    int result = tts.isLanguageAvailable(Locale.JAPANESE);
                    // Missing Japanese voice data turns the sound button into a setup prompt.
                    // Results other than these two leave the button as it is.
                    if (result == TextToSpeech.LANG_MISSING_DATA) {
                        setupTtsFallback();
                    } else if (result == TextToSpeech.LANG_AVAILABLE) {
                        if (tts != null) {
                            try {
                                tts.setLanguage(Locale.JAPANESE);
                                // Re-binding restores the button's normal text and click action if
                                // the fallback had replaced them.
                                setupSoundButton();
                            } catch (Exception ex) { }
                        }
                    }
                    break;
                    
                // 200 comes from the TTS setup dialog. initTts only builds an engine when tts is
                // null, so an existing engine is kept.
                case 200:
                    Intent ttsIntent = new Intent();
                    ttsIntent.setAction("com.android.settings.TTS_SETTINGS");
                    ttsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(ttsIntent);
                    initTts();
                    break;
                    
                // Sent by the convert button before its scripts run. It opens the progress dialog
                // and records the current page as the last URL.
                case 10000:
                    progressDialog.show();
                    progressDialog.setProgress(0);
                    String url = webView.getOriginalUrl();
                    if (url != null) {
                        settings.setLastUrl(url);
                    }
                    break;
            }
            return false;
        }
    });
    
    // 번역 진행 상태 핸들러
    Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                // A new translation request resets the busy flags before starting another
                // TranslationTask.
                case 190:
                    idle = true;
                    converting = false;
                    requestTranslation((String) msg.obj);
                    break;
                    
                // arg1 is the total number of script steps. It becomes the dialog max, so
                // completion can be detected in 10021.
                case 10020:
                    progressDialog.show();
                    progressDialog.setProgress(0);
                    progressDialog.setMax(msg.arg1);
                    break;
                    
                // Each step runs one script and reports its index. When the index reaches the max
                // the run is finished. Example: after 10020 with arg1 3, steps 1 and 2 only
                // advance the bar, and step 3 finishes, re-enables convert and restores the
                // default max of 6.
                case 10021:
                    progressDialog.setProgress(msg.arg1);
                    webView.runScript((String) msg.obj);
                    // 전체 변환 완료 시
                    if (progressDialog.getMax() == msg.arg1) {
                        webView.finishTranslation();
                        refreshState();
                        convertButton.setEnabled(true);
                        progressDialog.cancel();
                        progressDialog.setMax(6);
                    }
                    break;
                    
                case 10001:
                    // Step 1 also keeps the translated text as bookmarkName, which the dictionary
                    // dialogs and the bookmark toast use later.
                    bookmarkName = TranslationTask.getInstance().getTranslatedText();
                    // fall through
                case 10002:
                case 10003:
                case 10005:
                case 10006:
                    // The code minus 10000 is the step index; for example 10003 gives step 3.
                    // Progress only moves forward, so a late lower code does not pull the bar
                    // back.
                    int progressIndex = msg.what - 10000;
                    if (progressIndex > progressDialog.getProgress()) {
                        progressDialog.setProgress(progressIndex);
                        transFailed = false;
                    }
                    // With the default max of 6, step 5 (code 10005) shows the ad, but only when
                    // the task reports status 0.
                    if (progressIndex == (progressDialog.getMax() - 1) && 
                        TranslationTask.getInstance().getTranslationStatus() == 0) {
                        showAd();
                    }
                    break;
                    
                // Failure: the toast is long and uses a different text on the test server. The
                // dialog closes and convert becomes usable again.
                case 10010:
                    Toast toast;
                    if (settings.isTestServer()) {
                        toast = Toast.makeText(getApplicationContext(), getString(R.string.koTransFailedTestServer), Toast.LENGTH_LONG);
                    } else {
                        toast = Toast.makeText(getApplicationContext(), getString(R.string.koTransFailed), Toast.LENGTH_SHORT);
                    }
                    toast.show();
                    
                    progressDialog.cancel();
                    convertButton.setEnabled(true);
                    transFailed = true;
                    break;
                    
                // Ends translation without touching the dialog or the convert button.
                case 181:
                    idle = true;
                    webView.finishTranslation();
                    break;
            }
            return false;
        }
    });
    
    // == TTS 관련 메소드 ==
    void setupTtsFallback() {
        // Replaces the sound button's action. Tapping it now opens the TTS setup dialog, whose
        // code 200 goes back to ttsHandler.
        soundButton.setText("음성 듣기(TTS설정)");
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "1.Google TTS로 설정해 주세요.\n2. 일본어로 설정해 주세요.\n" +
                               "2-1. 일본어가 없다면 일본어 음성데이터를 설치해 주세요.\n";
                new TtsSetupDialog(WebActivity.this, message, ttsHandler).show();
            }
        });
    }
    
    /**
     * Creation is asynchronous: the language is chosen only after onInit posts -4000 to
     * ttsHandler.
     */
    void initTts() {
        if (tts == null) {
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        ttsHandler.sendEmptyMessage(-4000);
                    }
                }
            });
        }
    }
    
    private void speak(final String im_strText) {
        if (im_strText == null) return;
        // A request made while speech is playing is dropped rather than queued. QUEUE_FLUSH below
        // then replaces anything still pending.
        if (this.tts.isSpeaking()) return;
        
        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        this.tts.speak(im_strText, TextToSpeech.QUEUE_FLUSH, hash);
    }
    
    // == UI 설정 메소드들 ==
    void setupUrlMoveButton() {
        urlMoveButton = (Button)findViewById(R.id.url_move);
        urlMoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is loaded as entered, with no URL normalising. loadUrl returns
                // before navigation, so onPageStarted sets the icon again with the new URL.
                webView.loadUrl(urlInput.getText().toString());
                updateBookmarkIcon(webView.getOriginalUrl());
            }
        });
    }
    
    void setupWebView() {
        try {
            CookieSyncManager.createInstance(this);
            this.webView = (CustomWebview) findViewById(R.id.customWebView);
            // 600 carries the text collected by the convert scripts into requestTranslation. 10011
            // means no Japanese text was found, so the dialog closes and convert is re-enabled.
            this.webView.setHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch(msg.what) {
                        case 600:
                            requestTranslation((String)msg.obj);
                            break;
                            
                        case 10011:
                            progressDialog.cancel();
                            convertButton.setEnabled(true);
                            Toast.makeText(getApplicationContext(), getString(R.string.jpStringNotFound), Toast.LENGTH_SHORT).show();
                            break;
                    }
                    return false;
                }
            }));
            
            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Any real page starts in the Japanese state and is echoed into the URL box.
                    // The controls stay disabled until the page is at least 60% loaded.
                    if (!url.equals("about:blank")) {
                        webView.setLanguage(CustomWebview.Language.JP);
                        urlInput.setText(url);
                    }
                    updateBookmarkIcon(url);
                    refreshState();
                    setControlsEnabled(false);
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
            });
            
            this.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The visibility check limits re-enabling to the first update at or above 60
                    // while the bar is shown. Example: 30 keeps controls off, 60 enables them, 100
                    // hides the bar, so later updates skip this branch.
                    if (progressBar.getVisibility() == ProgressBar.VISIBLE && newProgress >= 60) {
                        setControlsEnabled(true);
                        refreshState();
                    }
                    
                    progressBar.setProgress(newProgress);
                    if (newProgress == 100) {
                        progressBar.setVisibility(ProgressBar.GONE);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            
            // The bridge must be registered before the first loadUrl so the first page can call
            // it.
            addJsInterface();
            this.webView.loadUrl(this.initialUrl);
        } catch (Exception e) {
        }
    }
    
    // == 기능 메소드들 ==
    public void addDictionary() {
        this.webView.runScript(getString(R.string.jsAddDic));
    }
    
    public void translateText(final String im_strText) {
        // A page already in the JP state is refused first. Then a selection of one character or
        // fewer, or one containing a newline, is refused.
        if (this.webView.isLanguage(CustomWebview.Language.JP)) {
            Toast.makeText(getApplicationContext(), getString(R.string.openKoState), Toast.LENGTH_SHORT).show();
        } else if (im_strText == null || im_strText.length() <= 1) {
            Toast.makeText(getApplicationContext(), getString(R.string.dragTxt), Toast.LENGTH_SHORT).show();
        } else if (im_strText.indexOf('\n') >= 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.enterInclude), Toast.LENGTH_SHORT).show();
        } else {
            final String url = this.webView.getOriginalUrl();
            
            // matches() must cover the whole string. Since newlines were already rejected, ".*"
            // spans it all. Example: "東京 서울" has Hangul and opens the Korean dialog, while "東京"
            // opens the Japanese one.
            if (im_strText.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*")) {
                // 한국어 추가 다이얼로그
                new AddKoDicDialog(this, resultHandler, url, bookmarkName, im_strText).showWithTexts();
            } else {
                // 일본어 추가 다이얼로그  
                new AddJpDicDialog(this, resultHandler, url, bookmarkName, im_strText).showWithTexts();
            }
        }
    }
    
    public void showExitDialog() {
        new ConfirmDialog(this, "북마크 화면으로 이동하시겠습니까?", new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only code 0 from the confirm dialog closes the activity.
                if (msg.what == 0) {
                    finish();
                }
                return false;
            }
        })).show();
    }
    
    public void showTransDialog(CustomWebview.Language im_lanOpenPage) {
        if (this.webView.isLanguage(CustomWebview.Language.JP)) {
            Toast.makeText(getApplicationContext(), getString(R.string.openKoState), Toast.LENGTH_SHORT).show();
        } else {
            final String url = this.webView.getOriginalUrl();
            DeleteDicDialog dialog;
            
            // The requested language picks the delete dialog. The dialog is shown before
            // loadDictList fills it.
            if (im_lanOpenPage == CustomWebview.Language.JP) {
                dialog = new DeleteJpDicDialog(this, resultHandler, url);
            } else {
                dialog = new DeleteKoDicDialog(this, resultHandler, url);
            }
            
            dialog.show();
            dialog.loadDictList();
        }
    }
    
    public void showPageInfoDialog() {
        final String url = this.webView.getUrl();
        pageInfoDialog = new ErrorReportDialog(this, url, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message msg) {
                // 900 carries report text, which is shown in a plain alert with a single OK
                // button.
                if (msg.what == 900) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    builder.setPositiveButton("확인", listener);
                    builder.setMessage((String)msg.obj);
                    builder.show();
                }
                return false;
            }
        }));
        pageInfoDialog.show();
    }
    
    public void showOptionMenu() {
        optionDialog = new OptionDialog(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case -3002:
                        showTransDialog(CustomWebview.Language.JP);
                        break;
                    case -3001: 
                        showTransDialog(CustomWebview.Language.KO);
                        break;
                    case -2000:
                        showExitDialog();
                        break;
                    // Re-binding both buttons together matters because the position setting may
                    // have swapped them; re-binding only one would leave two convert or two option
                    // listeners.
                    case -5000:
                        setupConvertButton();
                        setupOptionButton();
                        refreshState();
                        webView.applySettings();
                        break;
                    case -5001:
                        int textSize = settings.getTextZoom();
                        webView.getSettings().setTextZoom(textSize);
                        break;
                    case 200:
                        showPageInfoDialog();
                        break;
                    case -5002:
                        if (tts != null) {
                            float speed = settings.getSoundSpeed();
                            // Pitch is reset to 1, the normal value, whenever the speech rate
                            // changes.
                            tts.setPitch(1);
                            tts.setSpeechRate(speed);
                            AppLog.log("TTS Speed", String.valueOf(speed));
                        }
                        break;
                }
                return false;
            }
        }));
        optionDialog.show();
    }
    
    void requestTranslation(String im_strJpText) {
        String url = webView.getUrl();
        String title = webView.getTitle();
        
        // A fresh task is made for each request. The settings flags are read now, so changes made
        // in options apply to the next request.
        TranslationTask ts = TranslationTask.recreate();
        boolean testServer = settings.isTestServer();
        boolean showOriginal = settings.isPrintJpKo();
        boolean storeCookie = settings.isStoreCookie();
        
        ts.setup(progressHandler, url, im_strJpText, title, testServer, showOriginal, storeCookie);
        ts.execute();
    }
    
    // == UI 상태 관리 ==
    public void setControlsEnabled(boolean im_boEnable) {
        convertButton.setEnabled(im_boEnable);
        optionButton.setEnabled(im_boEnable);
        // Guests never get the add-dictionary button back. getUserId() must not return null, as
        // equals is called on it.
        if(!session.getUserId().equals("guest")) {
            addDicButton.setEnabled(im_boEnable);
        }
        soundButton.setEnabled(im_boEnable);
        bookmarkButton.setEnabled(im_boEnable);
    }
    
    void speakSelection(String str) {
        // A null selection is ignored silently; an empty one asks the user to select Japanese
        // text.
        if (str == null) return;
        
        if (str.length() == 0) {
            Toast.makeText(getApplicationContext(), this.getString(R.string.dragJp), Toast.LENGTH_SHORT).show();
        } else {
            speak(str);
        }
    }
    
    // == 설정 관련 메소드들 ==
    void refreshState() {
    }
    
    void updateBookmarkIcon(String url) {
        if (this.bookmarkStore.isBookmarked(url)) {
            this.bookmarkButton.setImageResource(R.drawable.btn_star_big_on);
        } else {
            this.bookmarkButton.setImageResource(R.drawable.btn_star_big_off_disable);
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acting only on ACTION_DOWN keeps one menu press from adding twice, once for down and
        // once for up. Returning true stops the key from going further.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            addDictionary();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    
    // == 생명주기 메소드들 ==
    @Override
    protected void onCreate(Bundle icicle) {
        setTheme(android.R.style.Theme_NoTitleBar);
        super.onCreate(icicle);
        // settings must exist before setOrientation and the button setups read it. session must
        // exist before setupAddDicButton.
        setContentView(R.layout.activity_web);
        
        this.settings = new AppSettings(this);
        this.session = new UserSession(this);
        
        setOrientation();
        CookieSyncManager.createInstance(this);
        
        // UI 컴포넌트들 초기화
        setupBookmarkButton();
        // setupUrlInput runs before setupWebView because the web view loads initialUrl and its
        // page callbacks write to urlInput.
        setupUrlInput();
        setupUrlMoveButton();
        setupConvertButton();
        setupProgressBar();
        setupAddDicButton();
        // The sound button is bound before initTts, since the -4000 reply may rewrite it through
        // setupTtsFallback.
        setupSoundButton();
        initTts();
        
        setupOptionButton();
        setupWebView();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tts is assumed non-null here, since initTts ran in onCreate. shutdown releases the
        // engine after current speech stops.
        tts.stop();
        tts.shutdown();
        this.webView.onPause();
        this.webView.destroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.webView.canGoBack()) {
                // Going back resets the page to the Japanese state. With no history left, back
                // asks before leaving; both cases consume the key.
                this.webView.setLanguage(CustomWebview.Language.JP);
                this.webView.goBack();
            } else {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        this.webView.onPause();
        // Cookie syncing is stopped here and restarted in onResume.
        CookieSyncManager.getInstance().stopSync();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (tts == null) {
            initTts();
        }
        this.webView.onResume();
        // A new AppSettings is created so later reads use a fresh settings object after returning
        // from other screens.
        this.settings = new AppSettings(this);
        CookieSyncManager.getInstance().startSync();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Speech stops while hidden, but the engine is kept for reuse; it is shut down only in
        // onDestroy.
        tts.stop();
    }
    
    // == JavaScript 인터페이스 ==
    void addJsInterface() {
        // Page scripts reach these methods as classAppUI.Callback and classAppUI.Callback2. Only
        // methods marked @JavascriptInterface are visible to them.
        this.webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void Callback(final String im_strText) {
                // Bridge calls arrive on a WebView background thread. Posting to resultHandler
                // moves translateText onto the handler's looper.
                Message msg = new Message();
                msg.what = 300;
                msg.obj = im_strText;
                resultHandler.sendMessage(msg);
            }
            
            @JavascriptInterface
            public void Callback2(final String im_strText) {
                speakSelection(im_strText);
            }
        }, "classAppUI");
    }
    
    // == 버튼 설정 메소드들 ==
    void setupAddDicButton() {
        addDicButton = (Button)findViewById(R.id.addDic);
        addDicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDictionary();
            }
        });
        
        // Guests can never add dictionary entries.
        if (this.session.getUserId().equals("guest")) {
            addDicButton.setEnabled(false);
        }
    }
    
    void setupBookmarkButton() {
        bookmarkButton = (ImageButton) findViewById(R.id.btnBookmark);
        
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click toggles the bookmark. An existing one is removed at once. A new one gets
                // a shortened title from ShortenJapaneseTask.
                final String url = webView.getUrl();
                
                if (bookmarkStore.isBookmarked(url)) {
                    bookmarkStore.removeBookmark(url);
                    updateBookmarkIcon(url);
                } else {
                    String title = webView.getTitle();
                    ShortenJapaneseTask ts = new ShortenJapaneseTask(
                        new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                switch(msg.what) {
                                    case 12200:
                                        progressDialog.show();
                                        progressDialog.setProgress(0);
                                        break;
                                        
                                    case 12201:
                                        // The URL is read again when the result arrives. A
                                        // non-negative arg1 means msg.obj holds the name to store;
                                        // the dialog closes and the toast runs either way.
                                        String url = webView.getUrl();
                                        if (msg.arg1 >= 0) {
                                            bookmarkName = (String)msg.obj;
                                            bookmarkStore.addBookmark(url, bookmarkName);
                                            updateBookmarkIcon(url);
                                        }
                                        progressDialog.cancel();
                                        String str = "북마크: " + bookmarkName;
                                        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                                        break;
                                }
                                return false;
                            }
                        })
                        ,title);
                    ts.execute();
                }
            }
        });
    }
    
    void setupConvertButton() {
        // When isChangeOptionPosition() is true, convert uses btnOption and setupOptionButton uses
        // btnWebConvert, and the reverse when it is false.
        convertButton = (Button)findViewById(settings.isChangeOptionPosition() ? R.id.btnOption : R.id.btnWebConvert);
        convertButton.setText(getString(R.string.convert));
        convertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int convertDelay = 5;
                // Requests are limited to one every 5 seconds, measured by convertTimer. A click 3
                // seconds after the last request only shows the wait toast.
                if(convertTimer.getElapsedSeconds(1) < convertDelay) {
                    String str = String.format("번역은 %d초에 한 번씩 요청할 수 있습니다.", convertDelay);
                    showToast(str);
                } else {
                    idle = false;
                    converting = true;
                    // The state flags, dialog and timer are set before the scripts run. The button
                    // stays disabled until 10021 completes, or 10010 or 10011 reports failure.
                    ttsHandler.sendEmptyMessage(10000);
                    convertTimer.reset();
                    convertButton.setEnabled(false);
                    webView.runScript(getString(R.string.jsJpText));
                    webView.runScript(getString(R.string.jsTest));
                }
            }
        });
    }
    
    void setupUrlInput() {
        Intent intent = getIntent();
        if (intent != null) {
            this.initialUrl = intent.getStringExtra("url");
        }
        
        if (this.initialUrl == null) {
            // Without an extra, the prompt text is shown and is also what setupWebView later
            // loads.
            this.initialUrl = "url을 입력해 주세요.";
        }
        
        this.urlInput = (EditText)findViewById(R.id.url);
        this.urlInput.setText(this.initialUrl);
    }
    
    void setupOptionButton() {
        optionButton = (Button)findViewById(settings.isChangeOptionPosition() ? R.id.btnWebConvert : R.id.btnOption);
        optionButton.setText(getString(R.string.option));
        optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionMenu();
            }
        });
    }
    
    protected void setOrientation() {
        // Reverse portrait is used when the setting asks for it, and normal portrait otherwise.
        if(settings.isOrientationReverse()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    
    void setupProgressBar() {
        this.progressBar = (ProgressBar)findViewById(R.id.progressBar1);
        this.progressBar.setVisibility(ProgressBar.GONE);
        this.progressDialog = new ProgressDialog(WebActivity.this);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog cannot be dismissed by the user, so only handler code closes it through
        // cancel. The default max of 6 is the value restored after a full conversion.
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMax(6);
    }
    
    void setupSoundButton() {
        soundButton = (Button)findViewById(R.id.sound);
        soundButton.setText("음성 듣기");
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only runs a page script; anything spoken comes back through the
                // bridge's Callback2.
                webView.runScript(getString(R.string.jsSound));
            }
        });
    }
}
