/*
 * Shows one message over a dimmed screen and reports a yes through a Handler: the left button
 * sends confirmCode as an empty message and dismisses, and the right one cancels without sending
 * anything. Subclasses choose a different code through the package-private constructor.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.FENRIRIA.client.R;

/**
 * Asks one question. Confirm sends the dialog's code (0) to the handler; cancel sends nothing.
 */
public class ConfirmDialog extends Dialog {

	final Handler handler;
	final String message;
	final int confirmCode;

	public ConfirmDialog(Context context, String message, Handler handler) {
		this(context, message, handler, 0);
	}

	/**
	 * Package-private so that subclasses in this package, such as the TTS setup dialog, can set
	 * their own code.
	 */
	ConfirmDialog(Context context, String message, Handler handler, int confirmCode) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.handler = handler;
		this.message = message;
		this.confirmCode = confirmCode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// The window behind the dialog is dimmed to 80 percent.
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.dialog_confirm);

		setCanceledOnTouchOutside(false); // 화면 바깥쪽을 클릭해도 닫히지 않게 한다

		((TextView) findViewById(R.id.confirmText)).setText(message);
		((Button) findViewById(R.id.btn_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(confirmCode);
				dismiss();
			}
		});
		((Button) findViewById(R.id.btn_right)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike dismiss, cancel also fires any cancel listener; the handler gets no
				// message on this path.
				cancel();
			}
		});
	}
}
