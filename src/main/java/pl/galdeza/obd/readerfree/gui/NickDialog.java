/*
 * Shows a dialog with a single nickname field and a save button, both public for the caller to
 * wire up. On creation it fills the field with the nickname stored in the shared preferences file,
 * or leaves it empty if none is stored.
 */
package pl.galdeza.obd.readerfree.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import pl.galdeza.obd.readerfree.R;

public class NickDialog extends Dialog {

	String currNick;
	Context context;
	SharedPreferences prefs;
	public EditText nickEditText;
	public Button saveButton;
	
	public NickDialog(Context context) {
		super(context);
		this.context = context;
		prefs = getContext().getSharedPreferences("throttle_preferences", Context.MODE_PRIVATE);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nick_dialog);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		currNick = prefs.getString("__throttle_nick", "");
		
		nickEditText = (EditText) findViewById(R.id.customNick);
		saveButton = (Button) findViewById(R.id.nickDialogSaveButton);
		nickEditText.setText(currNick);
	}
	private void addSaveOnclickListener() {
		Button button = (Button) findViewById(R.id.nickDialogSaveButton);
	}
}
