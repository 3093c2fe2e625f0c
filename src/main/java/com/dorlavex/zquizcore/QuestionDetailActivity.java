package com.dorlavex.zquizcore;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dorlavex.zquizcore.helpers.Helper;
import com.dorlavex.zquizcore.helpers.HelperDb;
import com.dorlavex.zquizcore.helpers.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class QuestionDetailActivity extends Activity implements
        HintDialogFragment.HintDialogFragmentListener,
        NotEnoughCoinsDialogFragment.NotEnoughCoinsDialogFragmentListener {
    HintButton[] btnHintButtons;
    private QuestionItem item;
    SQLiteDatabase db;
    private MySQLiteOpenHelper dbHelper;

    TextView tvCoinScore;
    private SoundPool soundPool;
    SparseBooleanArray soundsLoaded;
    private int correctSoundId;
    private int incorrectSoundId;
    private int clickSoundId;

    AdView adView;
    AdView adViewTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Up to 10 simultaneous streams, played on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // Sized for the three sounds loaded below.
        soundsLoaded = new SparseBooleanArray(3);

        correctSoundId = soundPool.load(this, R.raw.correct, 1);
        incorrectSoundId = soundPool.load(this, R.raw.incorrect, 1);
        clickSoundId = soundPool.load(this, R.raw.click, 1);

        // soundsLoaded is only set by this callback and is keyed by the sample id that load
        // returned. Each sound is skipped until its own sample reports in.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundsLoaded.put(sampleId, true);
            }
        });

        dbHelper = new MySQLiteOpenHelper(getApplicationContext(), C.DB.DBNAME,
                C.DB.DBVERSION);

        setContentView(R.layout.activity_questiondetail);
        // The caller must supply this extra, because item is dereferenced right away.
        item = getIntent().getParcelableExtra(C.Extras.QUESTION_ITEM);

        tvCoinScore = (TextView) findViewById(R.id.tvcoinscore);
        tvCoinScore.setText(String.valueOf(Helper
                .getPlayerTotalCoin(getApplicationContext())));

        TextView tvCapital = (TextView) findViewById(R.id.tvCapital);
        tvCapital.setText(item.getCapital());

        prepareHintButtons(item);

        LinearLayout llAnswerButtonsContainer = (LinearLayout) findViewById(R.id.llAnswerButtonsContainer);
        List<AnswerButton> answerButtons = new ArrayList<AnswerButton>();
        String[] wrongAnswers = item.getWrongAnswerCountries();
        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        for (int i = 0; i < wrongAnswers.length; i++) {
            AnswerButton wrongAnswerButton = (AnswerButton) inflater.inflate(
                    R.layout.answer_button, llAnswerButtonsContainer, false);
            wrongAnswerButton.setText(wrongAnswers[i]);
            wrongAnswerButton.setCorrectAnswerButton(false);
            answerButtons.add(wrongAnswerButton);
        }

        AnswerButton rightAnswerButton = (AnswerButton) inflater.inflate(
                R.layout.answer_button, llAnswerButtonsContainer, false);
        rightAnswerButton.setText(item.getRightAnswerCountry());
        rightAnswerButton.setCorrectAnswerButton(true);
        answerButtons.add(rightAnswerButton);

        // Shuffling before the buttons are added places the correct answer at a varying position
        // among the wrong ones.
        Collections.shuffle(answerButtons);
        for (AnswerButton answerButton : answerButtons){
            llAnswerButtonsContainer.addView(answerButton);

            // A question answered before shows only its correct answer, and no button reacts to
            // clicks.
            if(item.getAnswered() > 0){
                setupAnswerButtonsSolved(answerButton);
            }else{
                setupAnswerButtonsListeners(answerButton);
            }
        }


        LinearLayout llAdContainer = (LinearLayout) findViewById(R.id.llAdContainer);
        LinearLayout llAdViewContainerBottom = (LinearLayout)findViewById(R.id.llAdContainerBottom);

        prepareAdView(llAdContainer, AdSize.BANNER);
        adViewTop = adView;
        prepareAdView(llAdViewContainerBottom, AdSize.SMART_BANNER);

    }

    private void setupAnswerButtonsSolved(final AnswerButton answerButton) {
        if(!answerButton.isCorrectAnswerButton()){
            answerButton.setVisibility(View.GONE);
        }

        // Removes any click listener so a solved question cannot be answered again.
        answerButton.setOnClickListener(null);
    }

    private void setupAnswerButtonsListeners(final AnswerButton answerButton) {
        answerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerButton.isCorrectAnswerButton()) {
                    // The two result codes tell the caller whether the answer was correct (231564)
                    // or wrong (831654).
                    QuestionDetailActivity.this.setResult(C.RESULT_CODE_FROM_DETAIL_TO_GRID_CORRECT);

                    // get how many coins user earns for getting a correct answer
                    int coinsEarning = getResources().getInteger(R.integer.coinEarningForCorrectAnswer);

                    if (Helper.isSoundEnabled(getApplicationContext())
                            && soundsLoaded.get(correctSoundId)) {
                        soundPool.play(correctSoundId, 1f, 1f, 1, 0, 1f);
                    }

                    Drawable drawableIcon = getResources().getDrawable(
                            R.drawable.correct_tick);
                    Toast toast = Helper.createToast(getApplicationContext(),
                            "+" + coinsEarning, drawableIcon);
                    toast.show();
                    Helper.addCoins(getApplicationContext(), coinsEarning);

                    updateAnswerToDB(true);

                } else {
                    QuestionDetailActivity.this.setResult(C.RESULT_CODE_FROM_DETAIL_TO_GRID_INCORRECT);


                    if (Helper.isSoundEnabled(getApplicationContext())
                            && soundsLoaded.get(incorrectSoundId)) {
                        soundPool.play(incorrectSoundId, 1f, 1f, 1, 0, 1f);
                    }

                    Drawable drawableIcon = getResources().getDrawable(
                            R.drawable.incorrect_cross);
                    int coinsEarning = getResources().getInteger(
                            R.integer.coinLostForWrongAnswer);
                    Toast toast = Helper.createToast(getApplicationContext(),
                            "-" + coinsEarning, drawableIcon);
                    toast.show();
                    // The loss is configured as a positive number and negated here, for example a
                    // loss of 5 adds -5.
                    Helper.addCoins(getApplicationContext(), coinsEarning * -1);

                    updateAnswerToDB(false);

                }//else
                // The activity always finishes after one answer, so a visit takes at most one
                // answer.
                Log.i("questinDetailactivity", "finihsing");
                // close the current activity after finishing processing answer.
                QuestionDetailActivity.this.finish();
            }
        });
    }

    private void updateAnswerToDB(boolean wasCorrect) {
        // db may have been closed and set to null in onPause, so it is opened again here.
        if (db == null)
            db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        if (wasCorrect) {
            // Only a correct answer sets "answered". A wrong answer only stamps last_attempted_on,
            // so the question stays open and gets its normal listeners on the next visit.
            values.put("answered", 1);
        }
        values.put("last_attempted_on",
                getCurrentTimestamp());
        // Rows are matched on country_id using the item id.
        db.update("table_game", values, "country_id=?",
                new String[]{String.valueOf(item.getItemId())});
    }

    private long getCurrentTimestamp() {
        Calendar c = Calendar.getInstance();
        // Milliseconds since the epoch.
        return c.getTimeInMillis();
    }

    /**
     * Prepare the buttons which will be used to display hints on screen.
     *
     * @param item The QuestionItem object for this question
     */
    private void prepareHintButtons(QuestionItem item) {
        HintButton btnHintMap = (HintButton) findViewById(R.id.btnHintMap);
        btnHintMap.setHintType(C.HintType.MAP_HINT);

        HintButton btnHintContinent = (HintButton) findViewById(R.id.btnHintContinent);
        btnHintContinent.setHintType(C.HintType.CONTINENT_HINT);

        HintButton btnHintFlag = (HintButton) findViewById(R.id.btnHintFlag);
        btnHintFlag.setHintType(C.HintType.FLAG_HINT);

        HintButton btnHintNeighbours = (HintButton) findViewById(R.id.btnHintNeighbours);
        btnHintNeighbours.setHintType(C.HintType.NEIGHBOURS_HINT);
        HintButton btnHintOtherCities = (HintButton) findViewById(R.id.btnHintOtherCities);
        btnHintOtherCities.setHintType(C.HintType.OTHER_CITIES_HINT);

        // The array must be assigned before the loop below, because updateHintButtonPaidStatus
        // looks up buttons through btnHintButtons and would fail on a null field.
        this.btnHintButtons = new HintButton[]{
                btnHintMap, btnHintContinent, btnHintFlag, btnHintNeighbours, btnHintOtherCities
        };

        for (HintButton button : btnHintButtons) {
            updateHintButtonPaidStatus(button.getHintType(), item);

            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HintButton hintButton = (HintButton) v;
                    C.HintType hintType = hintButton.getHintType();
                    // The item is reloaded from the database so the dialog sees hints paid since
                    // the activity started. If no item comes back, the click does nothing.
                    QuestionItem updatedItem = HelperDb.createQuestionItemWithHintsData(getApplicationContext(), item.getItemId());
                    if (null != updatedItem) {
                        boolean clickLoaded = soundsLoaded.get(clickSoundId);
                        if (Helper.isSoundEnabled(getApplicationContext())
                                && clickLoaded) {
                            soundPool.play(clickSoundId, 1f, 1f, 1, 0, 1f);
                        }
                        showHintDialog(updatedItem, hintType);
                        // Later clicks keep using the same item id, so replacing the field only
                        // refreshes the hint data.
                        QuestionDetailActivity.this.item = updatedItem;
                    }

                }
            });
        }//for
    }//prepareHintButtons

    /**
     * Update the paid status of a hint for a question.
     * Show button in green color if user has paid for it otherwise show
     * it in in yellow color
     *
     * @param hintType The hint type for which the paid status is to be updated.
     * @param item     The QuestionItem object for which the paid status is to be updated.
     */
    private void updateHintButtonPaidStatus(C.HintType hintType, QuestionItem item) {
        for (HintButton hintButton : btnHintButtons) {
            if (hintButton.getHintType() == hintType) {
                boolean hintTypePaid = HelperDb.isHintTypePaid(getApplicationContext(), hintType, item.getItemId());
                if (hintTypePaid) {
                    hintButton.setBackgroundColor(Color.GREEN);
                } else {
                    hintButton.setBackgroundColor(Color.YELLOW);
                }
            }//if

        }//for

    }

    private void showHintDialog(QuestionItem item, C.HintType hintType) {
        HintDialogFragment hintDialogFragment = HintDialogFragment.newInstance(hintType, item);

        // before showing the dialog fragemnt create a fragment transaction which then can be controlled
        // e.g. to remove previous fragment(s) etc.
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // The same tag is used in show below, so at most one hint dialog exists. An old one is
        // removed in the same transaction that adds the new one.
        Fragment previousFragment = getFragmentManager().findFragmentByTag(C.Fragment.TAG_FRAGMENT_HINT_DIALOG);

        // if there are any previous fragments remove them.
        // It will remove the last one.
        if (previousFragment != null) {
            // remove the previous fragment.
            ft.remove(previousFragment);
        }

        hintDialogFragment.show(ft, C.Fragment.TAG_FRAGMENT_HINT_DIALOG);
    }

    private void prepareAdView(ViewGroup container, AdSize adsize) {
        // get the AdMob view
        adView = new AdView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        adView.setLayoutParams(params);

        // set the banner size
        adView.setAdSize(adsize);

        // set AdMob unit ID
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // create an ad request object
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        // start fetching ad
        adView.loadAd(adRequest);

        // add the ad view to the container layout manager
        container.addView(adView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume any paused ad views
        if (adView != null) {
            adView.resume();
        }
        if (adViewTop != null) {
            adViewTop.resume();
        }

        // Recreated here because onPause sets it to null.
        if (null == dbHelper) {
            dbHelper = new MySQLiteOpenHelper(
                    getApplicationContext(), C.DB.DBNAME, C.DB.DBVERSION);
        }
    }

    @Override
    protected void onPause() {
        // Pause any running ad views
        if (adView != null) {
            adView.pause();
        }
        if (adViewTop != null) {
            adViewTop.pause();
        }
        // The helper and database are dropped on every pause. onResume recreates the helper, and
        // updateAnswerToDB and payCoins reopen the database on demand.
        dbHelper = null;

        if(null != db) db.close();
        db = null;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Destroy any AdView.
        if (adView != null) {
            adView.destroy();
        }
        if (adViewTop != null) {
            adViewTop.destroy();
        }
        // Nulled after release so a second release is never attempted.
        if(null != soundPool){
            soundPool.release();
            soundPool=null;
        }
        super.onDestroy();
    }
    //This is a protocol method which DialogFragment needs to implement and also
    //communicates from DialogFragment to activity
    @Override
    public int payCoins(int numberOfCoins, QuestionItem item, C.HintType hintType) {
        int coinsPlayerHas = Helper.getPlayerTotalCoin(getApplicationContext());
        // An exact balance is enough: with 10 coins and a hint costing 10, the hint is paid and
        // the balance becomes 0.
        if (coinsPlayerHas >= numberOfCoins) {
            // player has enough coins
            // update the database that player has paid for this hint
            // check if DB is instaniated?
            if (null == dbHelper) dbHelper = new MySQLiteOpenHelper(
                    getApplicationContext(), C.DB.DBNAME, C.DB.DBVERSION);
            if (null == db) db = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // set the value of the column to true
            contentValues.put(hintType.getColumnNameForDB(), 1);
            // count is the number of rows matched by country_id. Coins are only deducted when at
            // least one row was updated, so an item with no row costs nothing.
            int count = db.update("table_game", contentValues, "country_id=?",
                    new String[]{String.valueOf(item.getItemId())});

            // deduct the amount of coins spent by player.
            // if success is true then deduct the number of coins for paying this hint from player.
            if (count > 0) {
                // would get executed only if update to DB was success.
                int newCoinsPlayerHas = coinsPlayerHas - numberOfCoins;

                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor spEditor = sp.edit();
                spEditor.putInt(C.Pref.COINS, newCoinsPlayerHas);
                // commit writes before returning, so the coin label refresh below reads the new
                // balance.
                spEditor.commit();

                // update the button background color for the type of hint
                QuestionItem updatedItem = HelperDb.createQuestionItemWithHintsData(getApplicationContext(), item.getItemId());
                // The button turns green now that the hint is recorded as paid.
                updateHintButtonPaidStatus(hintType, updatedItem);
                // open the dialog fragment for this hint to show the hint.
                showHintDialog(updatedItem,hintType);
            }//if success

        } else {
            // not enough coins to pay for hint.

            // launch a pop up asking user to buy more coins
            String outOfCoinMessage = getResources().getString(R.string.out_of_coin_message);
            NotEnoughCoinsDialogFragment notEnoughCoinsDialogFragment = NotEnoughCoinsDialogFragment.newInstance(outOfCoinMessage);
            // This tag must match the one looked up in
            // doNegativeClickForNotEnoughCoinsDialogFragment, or that dialog cannot be dismissed
            // there.
            notEnoughCoinsDialogFragment.show(getFragmentManager(), C.Fragment.TAG_FRAGMENT_NOT_ENOUGH_COINS_DIALOG);
        }

        // Runs in both branches so the label always matches the stored balance.
        tvCoinScore.setText(String.valueOf(Helper.getPlayerTotalCoin(getApplicationContext())));

        // The requested price is returned in every branch, including when nothing was charged.
        return numberOfCoins;
    }

    //this is a protocol method which DialogFragment needs to implement and also
    //communicates from DialogFragment to activity
    @Override
    public int getTotalPlayerCoins() {
        return Helper.getPlayerTotalCoin(getApplicationContext());
    }


    @Override
    public void doNegativeClickForNotEnoughCoinsDialogFragment() {
        NotEnoughCoinsDialogFragment notEnoughCoinsDialogFragment = (NotEnoughCoinsDialogFragment) getFragmentManager()
                .findFragmentByTag(C.Fragment.TAG_FRAGMENT_NOT_ENOUGH_COINS_DIALOG);
        // The dialog may already be gone, in which case there is nothing to dismiss.
        if (null != notEnoughCoinsDialogFragment) {
            notEnoughCoinsDialogFragment.dismiss();
        }
    }

    @Override
    public void doPositiveClickForNotEnoughCoinsDialogFragment() {
        Intent intent=new Intent();
        intent.setClass(getApplicationContext(),GetMoreCoinsActivity.class);
        startActivity(intent);
    }
}
