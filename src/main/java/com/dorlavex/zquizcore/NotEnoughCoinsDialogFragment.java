/*
 * Shows a coin-icon alert with a caller-supplied message and an OK and a Cancel button, and passes
 * each button press to the host activity through the listener interface. The message travels in
 * the fragment arguments, so onCreateDialog reads it back from there instead of from a field.
 */
package com.dorlavex.zquizcore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Alert telling the player that a hint costs more coins than he has. Its buttons are answered by
 * the host activity, which must implement NotEnoughCoinsDialogFragmentListener.
 */
public class NotEnoughCoinsDialogFragment extends DialogFragment {

	/**
	 * Use this factory instead of the constructor; the message goes into the argument bundle,
	 * which the framework keeps when it recreates the fragment.
	 */
	static public NotEnoughCoinsDialogFragment newInstance(String message) {
		NotEnoughCoinsDialogFragment instance = new NotEnoughCoinsDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The cast runs each time the dialog is built, so a host without the interface fails here
		// rather than on a button click.
		final NotEnoughCoinsDialogFragmentListener listener = (NotEnoughCoinsDialogFragmentListener) getActivity();

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setIcon(R.drawable.coin);
		alertDialogBuilder.setMessage(getArguments().getString("message"));
		alertDialogBuilder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.doPositiveClickForNotEnoughCoinsDialogFragment();
			}
		});
		alertDialogBuilder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.doNegativeClickForNotEnoughCoinsDialogFragment();
			}
		});
		return alertDialogBuilder.create();
	}

	/**
	 * Interface to be implemented on the host activity.
	 */
	public interface NotEnoughCoinsDialogFragmentListener {
		public void doPositiveClickForNotEnoughCoinsDialogFragment();
		public void doNegativeClickForNotEnoughCoinsDialogFragment();
	}
}
