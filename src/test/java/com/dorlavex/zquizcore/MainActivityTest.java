/*
 * Drives the main menu under Robolectric, where each start builds a fresh activity that reads the
 * same default preferences. It checks the coin and progress labels, the daily bonus dialog and its
 * once-a-day rule, and the sound toggle persisting across menu instances. It also checks the
 * intents fired by the share button, the coin label and the play button.
 */
package com.dorlavex.zquizcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dorlavex.zquizcore.helpers.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static MainActivity start() {
        // setup() runs create, start and resume, so any dialog the activity shows on start already
        // exists when the call returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void startShowsMenuProgressAndDailyBonus() {
        MainActivity activity = start();

        // The displayed 120 already includes the regular daily bonus of 20 that this first start
        // grants.
        assertEquals("120", ((TextView) activity.findViewById(R.id.tvTotalcoins)).getText().toString());
        assertEquals("0 answered, 12 to go",
                ((TextView) activity.findViewById(R.id.tvNoOfQLeft)).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(message(dialog).startsWith("Regular Bonus:         20\n"));
    }

    @Test
    public void dailyBonusOnceADayWithShareBonusWhenEarned() {
        // With the share flag set, the bonus is 20 regular plus 10 for the share, 30 in all, so
        // the total goes from 100 to 130.
        prefs.edit().putBoolean(C.Coins.IS_FACEBOOK_SHARE_BONUS_ELIGIBLE, true).commit();
        start();
        assertEquals(130, Helper.getPlayerTotalCoin(RuntimeEnvironment.getApplication()));
        String message = message(ShadowDialog.getLatestDialog());
        assertTrue(message, message.contains("Facebook Share: 10\n"));
        assertTrue(message, message.endsWith("Total:                     30"));

        // A second start on the same day pays nothing, and getShownDialogs still holds only the
        // first bonus dialog.
        start();
        assertEquals(130, Helper.getPlayerTotalCoin(RuntimeEnvironment.getApplication()));
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        long lastBonus = prefs.getLong(C.Coins.LAST_RECEIVED_DAILY_BONUS_TIMESTAMP, 0);
        // Moving the stored timestamp back 25 hours (90,000,000 ms) makes the bonus due again;
        // going from 130 to 160 shows the share part is paid again, so the flag stays set after a
        // payout.
        prefs.edit().putLong(C.Coins.LAST_RECEIVED_DAILY_BONUS_TIMESTAMP, lastBonus - 25 * 60 * 60 * 1000L).commit();
        start();
        assertEquals(160, Helper.getPlayerTotalCoin(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void soundButtonFlipsFlagAndBackgroundAndTheMenuKeepsIt() {
        MainActivity activity = start();
        View btnSound = activity.findViewById(R.id.btnSound);
        assertTrue(Helper.isSoundEnabled(activity));

        btnSound.performClick();
        assertFalse(Helper.isSoundEnabled(activity));
        assertEquals(R.drawable.sound_off_button_states, shadowOf(btnSound.getBackground()).getCreatedFromResId());

        // A new menu instance reads the stored flag and draws the off background too; the original
        // button is then clicked again to turn sound back on.
        View reopenedBtnSound = start().findViewById(R.id.btnSound);
        assertFalse(Helper.isSoundEnabled(activity));
        assertEquals(R.drawable.sound_off_button_states, shadowOf(reopenedBtnSound.getBackground()).getCreatedFromResId());

        btnSound.performClick();
        assertTrue(Helper.isSoundEnabled(activity));
        assertEquals(R.drawable.sound_on_button_states, shadowOf(btnSound.getBackground()).getCreatedFromResId());
    }

    @Test
    public void shareButtonStartsChooserWithStoreLink() {
        MainActivity activity = start();
        activity.findViewById(R.id.btnShare).performClick();

        // The share intent is wrapped in a chooser, so it is read back from EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=com.example.capital2countryquiz"));
    }

    @Test
    public void coinsLabelOpensGetMoreCoinsAndPlayOpensGrid() {
        MainActivity activity = start();

        activity.findViewById(R.id.tvTotalcoins).performClick();
        // getNextStartedActivity removes the intent it returns, so the play button's intent is the
        // next one read.
        assertEquals(GetMoreCoinsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btnPlay).performClick();
        assertEquals(QuestionsGridActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
