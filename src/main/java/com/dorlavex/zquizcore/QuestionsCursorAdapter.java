package com.dorlavex.zquizcore;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Renders each row of the grid query as one box. The background is a three-layer LayerDrawable:
 * base, overlay, and lock or empty.
 */
public class QuestionsCursorAdapter extends CursorAdapter {
	private Context mContext;

	public QuestionsCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		this.mContext = context;
	}

	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// newView fully prepares the box, and bindView repeats the same preparation for recycled
		// views. No state from a previous row survives.
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.box_for_gridview, parent, false);
        return preparedView(cursor, root);
	}

	/**
	 * Prepares the views of the layout that is used as a box for the GridView.
	 * 
	 * Sets the capital and country texts and builds a LayerDrawable as background:
	 * 	- if the item is answered: the flag image with the solved overlay
	 * 	- if the item is not answered: a background color with the question overlay,
	 * 	  plus a lock overlay while the penalty time has not expired
	 * 
	 * @param cursor
	 * @param root
	 * @return
	 */
	private View preparedView(Cursor cursor, View root) {
		// These names must match the column names or aliases selected in
		// QuestionsGridActivity.onCreateLoader. getColumnIndex returns -1 for a missing column.
		int capitalIndex = cursor.getColumnIndex("capital");
		int countrynameIndex = cursor.getColumnIndex("countryname");		
		int flagImageIndex = cursor.getColumnIndex("flagImage");
		int last_attempted_onIndex = cursor.getColumnIndex("last_attempted_on");
		int answeredIndex = cursor.getColumnIndex("answered");
		
		TextView tvCapital = (TextView) root.findViewById(R.id.tv_capital);
		tvCapital.setText(cursor.getString(capitalIndex));
		
		TextView tvCountry = (TextView) root.findViewById(R.id.tv_country);	
		tvCountry.setText(cursor.getString(countrynameIndex));


		
		// A NULL last_attempted_on is treated as 0, which the check below shows as unlocked.
		long lastAttemptedTimeStamp = 0;
		if (!cursor.isNull(last_attempted_onIndex)) {
			lastAttemptedTimeStamp = cursor.getLong(last_attempted_onIndex);	
		}
		
		int answered = cursor.getInt(answeredIndex);
		String stringImage = cursor.getString(flagImageIndex);
		
		
		
		RelativeLayout rl = (RelativeLayout)root.findViewById(R.id.rlGridViewBox);
		// The switch fills all three slots for answered values 0 and 1.
		Drawable[] layers = new Drawable[3];
		
        String[] colorsArray = mContext.getResources().getStringArray(R.array.gridBgColors);
        // gridBgColors must have at least 15 entries, and entry 14 must be a colour string
        // Color.parseColor accepts.
        int i = 14;//fixed color from the array
		int c = Color.parseColor(colorsArray[i]);

        Resources res = mContext.getResources();
        
		switch (answered) {

		case 0: // item not answered
			//background color from array
			layers[0] = new ColorDrawable(c);
			layers[1] = res.getDrawable(R.drawable.grid_bg_question);

			// The penalty check runs only for a nonzero timestamp, so items never attempted are
			// never shown locked.
			if (lastAttemptedTimeStamp == 0
					|| !(C.isStillInPenaltyTime(lastAttemptedTimeStamp, mContext))) {
				// if uninitialized in db (0) or the penalty time
				// has expired so it will be displayed unlocked
				layers[2] = res.getDrawable(R.drawable.grid_bg_empty);
			} else {
				// the QuestionItem is still locked since the penalty time has
				// not expired
				layers[2] = res.getDrawable(R.drawable.grid_bg_lock);
			}

			break;
		case 1: // item answered 
			
			    // The grid query blanks flagImage for unanswered rows, so an image reaches here
			    // only for answered items. A missing one falls back to the empty drawable.
			    if(stringImage != null && stringImage.length()>0) {

			        byte[] decodedImage = Base64.decode(stringImage, Base64.DEFAULT); 
			        Bitmap bitmapFlag = BitmapFactory.decodeByteArray(decodedImage, 0,decodedImage.length);
			        Drawable flagDrawable = new BitmapDrawable(mContext.getResources(), bitmapFlag);   
			        layers[0] = flagDrawable;

			    } else {            
			    	layers[0] = res.getDrawable(R.drawable.grid_bg_empty);        
			    } 
				layers[1] = res.getDrawable(R.drawable.grid_bg_solved);
				layers[2] = res.getDrawable(R.drawable.grid_bg_empty);			
		}

		LayerDrawable layerDrawable = new LayerDrawable(layers);
		// View.setBackground exists only from API 16. Older devices go through
		// setBackgroundDrawable, and @TargetApi below keeps lint quiet about the newer call.
		int sdk = android.os.Build.VERSION.SDK_INT;
		if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			setLayoutBackgroundLessThanJellyBean(rl, layerDrawable);
		} else {
			setLayoutBackgroundJellyBeanOrLater(rl, layerDrawable);
		}
		
		return root;
	}

	private void setLayoutBackgroundLessThanJellyBean(RelativeLayout rl, LayerDrawable layerDrawable) {
		rl.setBackgroundDrawable(layerDrawable);
	}
	
	@TargetApi(16)//Build.VERSION_CODES.JELLY_BEAN
	private void setLayoutBackgroundJellyBeanOrLater(RelativeLayout rl, LayerDrawable layerDrawable) {
		rl.setBackground(layerDrawable);
	}

	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// preparedView changes the given view in place. The reassignment does not affect what the
		// caller holds.
		view = preparedView(cursor, view);
	}
	

}
