/*
 * Collects a translation error report. The user types text and picks a radio button for the kind
 * of problem. The send button starts an ErrorReportTask with the page URL, that type code, the
 * text and the handler, then closes the dialog. onCreate binds all the views before bindButtons,
 * since the send listener reads them.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.FENRIRIA.client.R;

import app.dict.ErrorReportTask;

public class ErrorReportDialog extends Dialog {
    final Handler handler;
    final String url;
    Button sendButton;
    Button cancelButton;
    EditText reportText;
    RadioGroup translateGroup;
    RadioButton reverseRadio;
    RadioButton errorRadio;
    RadioButton cantRadio;
	
    public ErrorReportDialog(final Context activity, String url, Handler handler) {
  	  super(activity, android.R.style.Theme_Translucent_NoTitleBar);
  	  this.handler = handler;
  	  this.url = url;
    }
  
    private void bindButtons() {
    	sendButton = (Button) findViewById(R.id.btn_left);
        cancelButton = (Button) findViewById(R.id.btn_right);
        
        sendButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // A newline and a carriage return, in that order, are appended after the user's text.
            final String reportTextStr = reportText.getText() + "\n\r";
            // Stays 0 if no button is checked; otherwise it is 1 for cantRadio, 2 for errorRadio
            // and 3 for reverseRadio, tested in that order.
            int reportType = 0;
            if (cantRadio.isChecked()) {
                reportType = 1;
            } else if (errorRadio.isChecked()) {
                reportType = 2;
            } else if (reverseRadio.isChecked()) {
                reportType = 3;
            }
            new ErrorReportTask(url, reportType, reportTextStr, handler).execute();
            dismiss();
          }
        });
    
        cancelButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Closes without sending anything.
            dismiss();
          }
        });
    }

    @Override
  	public void onCreate(Bundle savedInstanceState) {
    	  super.onCreate(savedInstanceState);
      
	      WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	      lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	      lpWindow.dimAmount = 0.8f;
	      getWindow().setAttributes(lpWindow);
	      setContentView(R.layout.dialog_error_report);
	      reportText = (EditText) this.findViewById(R.id.edit_errorReportText);
	      translateGroup = (RadioGroup) this.findViewById(R.id.radioGroupErrorTranslate);
	      reverseRadio = (RadioButton) this.findViewById(R.id.radioReverseTrans);
	      cantRadio = (RadioButton) this.findViewById(R.id.radioCantTranslate);
	      errorRadio = (RadioButton) this.findViewById(R.id.radioErrorTranslate);

	      bindButtons();
    } 
}
