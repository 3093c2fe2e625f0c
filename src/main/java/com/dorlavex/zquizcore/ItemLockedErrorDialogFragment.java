/*
 * Shows an alert telling the player how long remains before a locked item unlocks. getInstance
 * stores the unlock time, in epoch milliseconds, in the arguments. onCreateDialog compares that
 * time with the current clock, turns the difference into whole minutes, and builds the message
 * with a Close button.
 */
package com.dorlavex.zquizcore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Calendar;

public class ItemLockedErrorDialogFragment extends DialogFragment {
	
	static public ItemLockedErrorDialogFragment getInstance(long timeStampWhenUnlocks) {
		ItemLockedErrorDialogFragment instance = new ItemLockedErrorDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putLong(C.Extras.ITEM_UNLOCK_TIMESTAMP, timeStampWhenUnlocks);
		instance.setArguments(bundle);
		return instance;
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		
		long timestampToUnlock = bundle.getLong(C.Extras.ITEM_UNLOCK_TIMESTAMP);
		Calendar c = Calendar.getInstance();
		long currentTimestampValue = c.getTimeInMillis();
		
		// remaining time in minutes, at least 1 while the item is still locked
		int minutes = (int) Math.max(1, (timestampToUnlock - currentTimestampValue)/60000L);
		StringBuffer message = new StringBuffer();
		message.append("This item will unlock in ");
		// Integer division rounds down, and Math.max keeps at least 1 minute even when the unlock
		// time has already passed. Example: 150 minutes left gives "2 hour "; 45 minutes gives "45
		// minutes".
		if(minutes > 61){
			int hour = minutes/60;
			message.append(hour + " hour ");
		}else{
			message.append(minutes + " minutes");
		}
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setIcon(R.drawable.ic_dialog_locked_icon);
		alertDialogBuilder.setTitle("Locked");
		alertDialogBuilder.setMessage(message.toString());
		
		//Setting alert dialog positive button
		alertDialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses the dialog owned by this fragment.
				getDialog().dismiss();
			}
		});
       	
        // Create the alert dialog
        return alertDialogBuilder.create();
    }

	

	
		
}
