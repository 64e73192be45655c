/*
 * Shows a dialog with login and password fields and a login button, all exposed as public fields
 * for the caller to wire up. On creation it pre-fills the login from the shared preferences file.
 * It then opens the soft keyboard when the login field takes focus.
 */
package pl.galdeza.obd.readerfree.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import pl.galdeza.obd.readerfree.R;

public class LoginDialog extends Dialog {

	String currLogin;
	Context context;
	SharedPreferences prefs;
	public EditText loginEditText;
	public EditText passwordEditText;
	public Button loginButton;
	
	public LoginDialog(Context context) {
		super(context);
		this.context = context;
		prefs = getContext().getSharedPreferences("throttle_preferences", Context.MODE_PRIVATE);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_dialog);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		loginEditText = (EditText) findViewById(R.id.userLogin);
		passwordEditText = (EditText) findViewById(R.id.userPassword);
		loginButton = (Button) findViewById(R.id.loginDialogLoginButton);
		
		loginEditText.setText(prefs.getString("__throttle_login", ""));
		loginEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard request is posted to the field's queue so it runs after the current
                // focus change finishes; the listener fires both when focus is gained and when it
                // is lost.
                loginEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(loginEditText,
                            InputMethodManager.SHOW_IMPLICIT);

                    }
                });
            }
        });
		// Requesting focus here triggers the listener above, so the keyboard opens together with
		// the dialog.
		loginEditText.requestFocus();
	}
}
