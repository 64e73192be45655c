/*
 * Full-screen dialog that shows one message with confirm and cancel buttons; the caller supplies
 * the text and attaches its own button handlers.
 */
package pl.galdeza.obd.readerfree.gui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import pl.galdeza.obd.readerfree.R;

public class ConfirmDialog extends Dialog {
    
    /**
     * These stay null until onCreate runs on first show, so listeners can only be attached after
     * show().
     */
    public Button okButton;
    public Button cancelButton;
    public TextView confirmText;
    
    String confirmTextValue;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog_layout);
        
        okButton = (Button) findViewById(R.id.buttonActionConfirm);
        cancelButton = (Button) findViewById(R.id.buttonActionCancel);
        confirmText = (TextView) findViewById(R.id.confirmMessage);
        confirmText.setText(confirmTextValue);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A transparent window background means only the layout's own views are painted.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    
    public ConfirmDialog(Context context, String rconfirmString) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        confirmTextValue = rconfirmString;
        // Not cancelable, so Back or an outside touch does not close it; it closes only when code
        // calls dismiss.
        setCancelable(false);
    }

}
