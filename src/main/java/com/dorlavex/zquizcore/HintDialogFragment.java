/*
 * Shows one hint for a quiz question in a frameless dialog, either as a panel asking the player to
 * pay coins or as the hint content itself. newInstance stores the hint type and question item in
 * the arguments. onAttach casts the host activity to HintDialogFragmentListener, so the host must
 * implement it. onCreateView reads the arguments back, picks a panel from whether the question is
 * answered or this hint is already paid, and records that panel's pixel size for onStart to apply
 * to the window. Payment is passed to the host through payCoins.
 */
package com.dorlavex.zquizcore;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class HintDialogFragment extends DialogFragment {
	

	/**
	 * Filled from the arguments in onCreateView, not in newInstance, so this and item stay null
	 * until the view is created.
	 */
	private C.HintType hintType;
	/**
	 * Loaded once in onCreate and applied to the text views of both panels; the pay button keeps
	 * its default font.
	 */
	private Typeface tf;
	private HintDialogFragmentListener hintDialogListener;
	private QuestionItem item;
	/**
	 * Window size in pixels, chosen in onCreateView from dimension resources and read in onStart,
	 * which runs after onCreateView.
	 */
	int dialogHeight = 0;
	int dialogWidth = 0;
	
	/**
	 * The values travel in the arguments bundle so the framework can rebuild the fragment with
	 * them; the item therefore has to be Parcelable and the hint type Serializable.
	 */
	public static HintDialogFragment newInstance(C.HintType hintType,
				QuestionItem item) {
		HintDialogFragment df = new HintDialogFragment();
		Bundle args = new Bundle();
        args.putSerializable(C.Extras.HINT_TYPE, hintType);
        args.putParcelable(C.Extras.QUESTION_ITEM, item);
        df.setArguments(args);
		return df;
	}

	
	/**
	 * The cast throws ClassCastException if the host activity does not implement
	 * HintDialogFragmentListener; the listener is later asked for the coin total and for payment.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		//set dialog interface
		hintDialogListener = (HintDialogFragmentListener) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the default dialog frame so only the inflated layout is drawn,
        // using the app theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme);
		String path = getActivity().getResources().getString(R.string.asset_path_font_main_others);
		tf =  Typeface.createFromAsset(getActivity().getAssets(), path);
	}
	
	/***
	 * Dims the background and applies the dialog size chosen in onCreateView.
	 */
	@Override
	public void onStart() {
		super.onStart();
	    // safety check
	    if (getDialog() == null)
	        return;
	    
	    Window window = getDialog().getWindow();
	    WindowManager.LayoutParams params = window.getAttributes();
	    // dimAmount 0.7 darkens the content behind the dialog, but only while FLAG_DIM_BEHIND is
	    // set on the same attributes.
	    params.dimAmount = 0.7f;
	    params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    window.setAttributes(params);
	    window.setLayout(dialogWidth, dialogHeight);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		
		//extract values from arguments
		Bundle args = getArguments();
		hintType = (C.HintType) args.getSerializable(C.Extras.HINT_TYPE);
		item = args.getParcelable(C.Extras.QUESTION_ITEM);
		
		// inflate the layout
		View v = inflater.inflate(R.layout.dialogfragment_hint, container, false);
		
		TextView tvHintType = (TextView) v.findViewById(R.id.tvHintType);
		tvHintType.setTypeface(tf);
		tvHintType.setText(hintType.getSimpleName());
		
		Resources res = getResources();
		
		int answered = item.getAnswered();
		
		
		//choose which child layout is visible
		View llHint = v.findViewById(R.id.llHint);
		View llPayCoins = v.findViewById(R.id.llPaycoins);
		
		// An answered question shows every hint free; otherwise only a paid hint type is shown.
		// Example: answered is 0 and the flag hint is unpaid, so a FLAG_HINT dialog opens the pay
		// panel at the pay-panel size.
		boolean answeredOrPaidForHint = answered > 0 || isCoinPaidForHintType(hintType);
		if( ! answeredOrPaidForHint ){
			llPayCoins.setVisibility(View.VISIBLE);
			llHint.setVisibility(View.GONE);
			
			dialogWidth = res.getDimensionPixelSize(R.dimen.llPayCoinDialogWidth);
			dialogHeight = res.getDimensionPixelSize(R.dimen.llPayCoinDialogHeight);
			
			v = prepareLLPayCoinsView(v);
		}else{
			llHint.setVisibility(View.VISIBLE);
			llPayCoins.setVisibility(View.GONE);
			
			dialogWidth = res.getDimensionPixelSize(R.dimen.llHintDialogWidth);
			dialogHeight = res.getDimensionPixelSize(R.dimen.llHintDialogHeight);
			
			v = prepareLLHintsView(v);
		}
		
		// In both panels, a touch outside the dialog dismisses it.
		getDialog().setCanceledOnTouchOutside(true);
		return v;
	}
	
	/**
	 * Maps the hint type to its paid counter on the item, where any value above 0 counts as paid;
	 * a type with no case here returns false.
	 */
	private boolean isCoinPaidForHintType(C.HintType hintType) {
		boolean isPaid = false;
		switch (hintType) {
		case FLAG_HINT:
			isPaid = item.getFlagHintPaid() > 0;
			break;
		case NEIGHBOURS_HINT:
			isPaid = item.getNeighboursHintPaid() > 0;
			break;
		case OTHER_CITIES_HINT:
			isPaid = item.getOtherCitiesHintPaid() > 0;
			break;
		case MAP_HINT:
			isPaid = item.getMapHintPaid() > 0;
			break;
		case CONTINENT_HINT:
			isPaid = item.getContinentHintPaid() > 0;
			break;
		}
		return isPaid;
	}


	/**
	 * The price rises with each hint already paid on this item: increment × (1 + paid hints).
	 * Example: with an increment of 10 and the map and flag hints paid, hintCount is 3 and the
	 * next hint costs 30.
	 */
	private int getNumberOfCoinsToUnlockNextHint() {
		// extra count that accounts for this hint in question
		int hintCount = 1;
		if(item.getMapHintPaid() > 0)
			hintCount++;
		if(item.getContinentHintPaid() > 0)
			hintCount++;
		if(item.getFlagHintPaid() > 0)
			hintCount++;
		if(item.getNeighboursHintPaid() > 0)
			hintCount++;
		if(item.getOtherCitiesHintPaid() > 0)
			hintCount++;
		
		return getResources().getInteger(R.integer.coinCostIncrementForHint) * hintCount;
	}


	/**
	 * Fills the pay panel with the cost message, the player's total taken from the host, and a
	 * button that hands cost, item and type to the host's payCoins.
	 */
	private View prepareLLPayCoinsView(View v){
		Resources res = getResources();
		
		// find the coin amount to deduct for next hint
		final int coinCostForNextHint = getNumberOfCoinsToUnlockNextHint();
		
		TextView tvCoinsCost = (TextView) v.findViewById(R.id.tvcoinsCost);
		tvCoinsCost.setTypeface(tf);
		String coinCostMessage = String.format(
								res.getString(R.string.hint_coin_cost_message), 
								coinCostForNextHint,
								hintType.getSimpleName()
								);
		tvCoinsCost.setText(coinCostMessage);
		
		TextView tvYouHaveCoins = (TextView) v.findViewById(R.id.tvYouHavecoins);
		tvYouHaveCoins.setTypeface(tf);
		int totalPlayerCoins = hintDialogListener.getTotalPlayerCoins();
		String totalCoinsMessage = String.format(
								res.getString(R.string.hint_coin_total_coins_message), 
								totalPlayerCoins
								);
		tvYouHaveCoins.setText(totalCoinsMessage);
		
		Button btnPayCoins = (Button) v.findViewById(R.id.btnPaycoins);
		// The button label is built here in code, not taken from a string resource.
		btnPayCoins.setText("Pay " + coinCostForNextHint + " coins");
		btnPayCoins.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//user now pays for this hint.
				hintDialogListener.payCoins(coinCostForNextHint, item,hintType);
			}
		});
		
		return v;
	}
	
	/**
	 * Fills the hint panel for the current type. Flag and map hints decode image bytes from the
	 * item into the image view. The continent, neighbours and other-cities hints set only text and
	 * leave the image view as the layout defines it.
	 */
	private View prepareLLHintsView(View v){
		TextView tvHintText = (TextView) v.findViewById(R.id.tvHintText);
		tvHintText.setTypeface(tf);
		
		ImageView ivHintImage = (ImageView) v.findViewById(R.id.iv_HintImage);
		
		String hintAnswer;
		Bitmap mapBitmap;
		String continentHintAnswer;
		Bitmap flagBitmap;
		String neighbourCountries;
		String neighbourCountriesString;
		String otherCitiesString;
		
		Resources res = getResources();
		
		switch(hintType){
		case FLAG_HINT:
			hintAnswer = res.getString(R.string.hint_type_text_for_flag);
			tvHintText.setText(hintAnswer);
			
			// decodeByteArray returns null when the bytes are not a decodable image, which leaves
			// the image view empty.
			flagBitmap = BitmapFactory.decodeByteArray(item.getFlagImageByteArray(), 0,
					item.getFlagImageByteArray().length);
			ivHintImage.setImageBitmap(flagBitmap);
			break;
			
		case MAP_HINT:
			hintAnswer = res.getString(R.string.hint_type_text_for_map);
			tvHintText.setText(hintAnswer);
			
			mapBitmap = BitmapFactory.decodeByteArray(item.getCountryImageByteArray(), 0,
					item.getCountryImageByteArray().length);
			ivHintImage.setImageBitmap(mapBitmap);
			break;
			
		case CONTINENT_HINT:
			continentHintAnswer = res.getString(R.string.hint_type_text_for_continent,
					item.getContinentFullName());
			tvHintText.setText(continentHintAnswer);
	
			break;
		
		case NEIGHBOURS_HINT:
			neighbourCountries = item.getNeighbourCountries();
			// A blank or whitespace-only neighbour list uses the "none" string instead of
			// formatting an empty list.
			if(neighbourCountries.trim().isEmpty()){
				neighbourCountriesString = res.getString(R.string.hint_type_text_for_neighbours_none);
			}else{
				neighbourCountriesString = res.getString(R.string.hint_type_text_for_neighbours,
						neighbourCountries);
			}
				
			tvHintText.setText(neighbourCountriesString);
			break;
		
		case OTHER_CITIES_HINT:
			otherCitiesString = res.getString(R.string.hint_type_text_for_other_cities, 
					item.getOtherCities());
			tvHintText.setText(otherCitiesString);
			break;
		}
		return v;
	}
	
	/**
	 * Interface to be implemented on the host activity.
	 */
	public interface HintDialogFragmentListener {
		/**
		 * The int that payCoins returns is not used by this fragment.
		 */
		public int payCoins(int coinCost, QuestionItem item, C.HintType hintType);
		public int getTotalPlayerCoins();
	}
	
	
}
