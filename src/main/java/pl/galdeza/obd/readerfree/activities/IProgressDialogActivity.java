/*
 * showProgressDialog opens the dialog with a message and closeDialog removes it.
 */
package pl.galdeza.obd.readerfree.activities;

/**
 * A screen that shows a progress dialog while the service analyses the available PIDs.
 */
public interface IProgressDialogActivity {
	public void showProgressDialog(String message);

	public void closeDialog();
}
