package app.dialogs;

import android.content.Context;
import android.os.Handler;

/**
 * Explains how to install the Japanese voice; confirm sends 200, which opens the TTS settings.
 */
public class TtsSetupDialog extends ConfirmDialog {

	public TtsSetupDialog(Context context, String message, Handler handler) {
		super(context, message, handler, 200);
	}
}
