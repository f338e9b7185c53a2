/*
 * Shows a read-only message and reports its closing to the handler as message 402, with the
 * caller's messageCode in arg1. Confirm sends the message and dismisses, while back or any other
 * cancel sends it through the cancel listener. Dismiss doesn't fire that listener, so each way of
 * closing sends it once.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.FENRIRIA.client.R;

public class NoticeDialog extends Dialog {
	
	Button confirmButton;
	String message;
	int messageCode;
	Handler handler;

	public NoticeDialog(Context context, Handler handler, String message, int messageCode) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		this.handler = handler;

		this.message = message;
		this.messageCode = messageCode;
	}
	
	/**
	 * A new Message each time; arg1 lets the handler tell which notice was closed.
	 */
	void sendResultMessage() {
		Message msg = new Message();
		msg.what = 402;
		msg.arg1 = messageCode;
		handler.sendMessage(msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        
        setContentView(R.layout.dialog_notice);
        
        setCanceledOnTouchOutside(false); // 화면 바깥쪽을 클릭해도 닫히지 않게 한다

		
		
		confirmButton = (Button)findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendResultMessage();
				dismiss();
			}
		});
		
		
		EditText messageText = (EditText)findViewById(R.id.noticeText);
		messageText.setText(message);
		messageText.setEnabled(false);

		this.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				sendResultMessage();
			}
		});
  	}
	
}
