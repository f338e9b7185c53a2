/*
 * Edits the reader options held by AppSettings and reports changes to the host through handler
 * messages. Check boxes are loaded in show and written back in saveOptions, which dismiss runs on
 * every close and which ends by sending -5000. Each seek bar stores every progress change at once
 * and sends -5002 for sound speed or -5001 for zoom when released. Buttons send -2000 for
 * bookmarks, -3001 and -3002 from the Korean and Japanese dictionary delete buttons, and 200 for
 * the error report. The bookmark and report buttons also close the dialog.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.FENRIRIA.client.R;

import app.settings.AppSettings;

public class OptionDialog extends Dialog {

    Button confirmButton;
    Button moveBookmarkButton;
    Button deleteJpDicButton;
    Button deleteKoDicButton;
    CheckBox printJpKoCheck;
    CheckBox boldCheck;
    CheckBox orientationCheck;
    CheckBox positionCheck;

    CheckBox testServerCheck;
    CheckBox windowsModeCheck;

    TextView soundSpeedLabel;
    SeekBar soundSpeedBar;
    TextView zoomLabel;
    SeekBar zoomBar;
    Handler handler;
    /**
     * Read in show and written by saveOptions and the seek bar listeners; created in the
     * constructor so it exists before onCreate.
     */
    AppSettings settings;

    public OptionDialog(Context context, Handler handler) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.handler = handler;
        settings = new AppSettings(context);
    }

    private void bindButtons() {
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        moveBookmarkButton = (Button) findViewById(R.id.btn_move_bookmark);
        deleteJpDicButton = (Button) findViewById(R.id.btn_delJpDic);
        deleteKoDicButton = (Button) findViewById(R.id.btn_delKoDic);

        // 확인 버튼
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 책갈피 재조정 버튼
        moveBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler gets -2000 before the -5000 that dismiss sends, since both go to the
                // same handler in order.
                handler.sendEmptyMessage(-2000);
                dismiss();
            }
        });

        // 한국어 사전 삭제 버튼
        deleteKoDicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this dialog open, so the check box values aren't saved until it closes
                // later.
                handler.sendEmptyMessage(-3001);
            }
        });

        // 일본어 사전 삭제 버튼
        deleteJpDicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(-3002);
            }
        });

        // 오류 제보 버튼: 200 opens the page's error report.
        findViewById(R.id.btn_page_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(200);
                dismiss();
            }
        });
    }

    /**
     * 읽기 속도 설정
     */
    private void bindSoundSpeed() {
        soundSpeedLabel = (TextView) findViewById(R.id.textSoundSpeed);
        // The label reads only from settings, so it can be filled before the bar is bound.
        updateSoundSpeedLabel();

        soundSpeedBar = (SeekBar) findViewById(R.id.seekBar1);
        // Max is set before progress, because the bar clamps progress to its current max.
        soundSpeedBar.setMax(settings.getSoundSpeedMax());
        soundSpeedBar.setProgress(settings.getSoundSpeedProgress());
        soundSpeedBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sent only on release; settings already hold the last value from
                // onProgressChanged.
                Message msg = new Message();
                msg.what = -5002;
                handler.sendMessage(msg);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stored before the label refresh, so updateSoundSpeedLabel shows the new speed.
                settings.setSoundSpeedProgress(progress);
                // The bar already holds this value, so nothing changes and the listener isn't
                // called again.
                soundSpeedBar.setProgress(progress);

                updateSoundSpeedLabel();
            }

        });
    }

    /**
     * 체크 박스 모음
     */
    private void bindCheckBoxes() {
        printJpKoCheck = (CheckBox) findViewById(R.id.checkPrintJpKo);
        boldCheck = (CheckBox) findViewById(R.id.checkBold);
        orientationCheck = (CheckBox) findViewById(R.id.orientation_reverse);
        positionCheck = (CheckBox) findViewById(R.id.changeOptionPosition);
        testServerCheck = (CheckBox) findViewById(R.id.chkTestServer);
        windowsModeCheck = (CheckBox) findViewById(R.id.chkWindowsMode);
    }

    /**
     * 문자 확대 축소 바.
     */
    private void bindZoom() {
        zoomLabel = (TextView) findViewById(R.id.textZoom);
        updateZoomLabel();

        zoomBar = (SeekBar) findViewById(R.id.seekBar2);
        zoomBar.setMax(settings.getZoomMax());
        zoomBar.setProgress(settings.getZoomProgress());
        zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Message msg = new Message();
                msg.what = -5001;
                handler.sendMessage(msg);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same pattern as the sound speed bar: store first, so updateZoomLabel reads the
                // new scale.
                settings.setZoomProgress(progress);
                zoomBar.setProgress(progress);

                updateZoomLabel();
            }

        });
    }

    private void updateSoundSpeedLabel() {
        // Two decimals in the default locale, so 1.5 shows as 1.50.
        soundSpeedLabel.setText(String.format("읽기 속도: %.2f", settings.getSoundSpeed()));
    }

    private void updateZoomLabel() {
        zoomLabel.setText(String.format("문자 크기: %.2f", settings.getTextScale()));
    }

    @Override
    public void cancel() {
        // Both close paths save and send -5000 once: the platform's cancel ends in dismiss below.
        super.cancel();
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss, and needs the check boxes that onCreate binds.
        saveOptions();
        super.dismiss();
    }

    public void saveOptions() {
        settings.setPrintJpKo(printJpKoCheck.isChecked());
        settings.setBold(boldCheck.isChecked());
        settings.setOrientationReverse(orientationCheck.isChecked());
        settings.setChangeOptionPosition(positionCheck.isChecked());
        settings.setTestServer(testServerCheck.isChecked());
        settings.setWindowsMode(windowsModeCheck.isChecked());
        // Sent on every close, after all six check box values are stored.
        handler.sendEmptyMessage(-5000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_option);

        setCanceledOnTouchOutside(false); // 화면 바깥쪽을 클릭해도 닫히지 않게 한다

        // Check boxes are bound first; the other binds each use only their own views and settings.
        bindCheckBoxes();
        bindSoundSpeed();
        bindZoom();
        bindButtons();
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the check boxes are bound before they are
        // set here.
        super.show();
        printJpKoCheck.setChecked(settings.isPrintJpKo());
        boldCheck.setChecked(settings.isBold());
        orientationCheck.setChecked(settings.isOrientationReverse());
        positionCheck.setChecked(settings.isChangeOptionPosition());

        testServerCheck.setChecked(settings.isTestServer());
        windowsModeCheck.setChecked(settings.isWindowsMode());
    }
}
