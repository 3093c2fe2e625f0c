/*
 * Covers the question screen under Robolectric for the country rows with ids 1 and 4. Each test
 * sets the coin count in preferences, builds the launch intent from the hint data HelperDb loads
 * for a row, and starts the activity. Answers and hint purchases are then checked against the coin
 * total, the row's columns read through TestDb, and the result code sent back to the grid. Hint
 * dialogs are found as fragments by tag after the main looper runs the pending transaction.
 */
package com.dorlavex.zquizcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavex.zquizcore.helpers.Helper;
import com.dorlavex.zquizcore.helpers.HelperDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuestionDetailActivityTest {

    /**
     * Row ids in the question table; the asserts below show that row 1 has Paris as its capital
     * and that row 4 has no land neighbours.
     */
    private static final long FRANCE = 1;
    private static final long JAPAN = 4;

    private final Context context = RuntimeEnvironment.getApplication();

    private QuestionDetailActivity start(long countryId, int coins) {
        // Coins are written straight under the "coins" key, the same value
        // Helper.getPlayerTotalCoin reports in the asserts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("coins", coins).commit();
        Intent intent = new Intent(context, QuestionDetailActivity.class)
                .putExtra("questionItemExtra", HelperDb.createQuestionItemWithHintsData(context, countryId));
        return Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
    }

    /**
     * Package-visible so the grid test can answer a detail screen; it returns the first button
     * whose correct flag matches and fails the test when none does.
     */
    static AnswerButton answerButton(QuestionDetailActivity activity, boolean correct) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.llAnswerButtonsContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            AnswerButton button = (AnswerButton) container.getChildAt(i);
            if (button.isCorrectAnswerButton() == correct) {
                return button;
            }
        }
        throw new AssertionError("no answer button with correct=" + correct);
    }

    /** Clicks a hint button and returns the view of the hint dialog that it opens. */
    private static View openHint(QuestionDetailActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The hint dialog is looked up by this fixed tag; without the idle above the transaction
        // has not run yet and the lookup returns null.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("lkasjklasdljk")).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void questionShowsCapitalAndFourCountriesAndRightAnswerEarnsCoins() {
        QuestionDetailActivity activity = start(FRANCE, 50);
        assertEquals("Paris", text(activity.getWindow().getDecorView(), R.id.tvCapital));
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.llAnswerButtonsContainer);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            names.add(((AnswerButton) container.getChildAt(i)).getText().toString());
        }
        // Collecting the names in a set checks that the four buttons show four different
        // countries.
        assertEquals(4, names.size());
        assertEquals("France", answerButton(activity, true).getText().toString());

        answerButton(activity, true).performClick();

        // A right answer adds 10 coins, taking 50 to 60, marks the row answered and finishes the
        // activity with the correct result code.
        assertEquals(60, Helper.getPlayerTotalCoin(context));
        assertEquals(1, TestDb.read("answered", FRANCE));
        assertEquals(C.RESULT_CODE_FROM_DETAIL_TO_GRID_CORRECT, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongAnswerTakesCoinsAndStampsTheAttempt() {
        QuestionDetailActivity activity = start(FRANCE, 50);
        long before = System.currentTimeMillis();

        answerButton(activity, false).performClick();

        // A wrong answer costs 5 coins, taking 50 to 45, leaves the row unanswered and stores the
        // attempt time, which must lie between the two clock readings taken around the click.
        assertEquals(45, Helper.getPlayerTotalCoin(context));
        assertEquals(0, TestDb.read("answered", FRANCE));
        long stamp = TestDb.read("last_attempted_on", FRANCE);
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
        assertEquals(C.RESULT_CODE_FROM_DETAIL_TO_GRID_INCORRECT, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void solvedQuestionShowsOnlyItsRightAnswerAndTakesNoClick() {
        TestDb.write("answered", 1, FRANCE);
        QuestionDetailActivity activity = start(FRANCE, 50);
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.llAnswerButtonsContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            AnswerButton button = (AnswerButton) container.getChildAt(i);
            // On a solved row only the correct button is visible and no button has a click
            // listener, so the click below changes neither the coins nor the activity state.
            assertEquals(button.isCorrectAnswerButton(), button.getVisibility() == View.VISIBLE);
            assertFalse(button.hasOnClickListeners());
        }
        answerButton(activity, true).performClick();
        assertFalse(activity.isFinishing());
        assertEquals(50, Helper.getPlayerTotalCoin(context));
    }

    @Test
    public void payingForHintsCostsMoreEachTimeAndShowsTheHint() {
        QuestionDetailActivity activity = start(FRANCE, 100);
        View flagHint = openHint(activity, R.id.btnHintFlag);
        assertEquals(View.VISIBLE, flagHint.findViewById(R.id.llPaycoins).getVisibility());
        assertEquals(View.GONE, flagHint.findViewById(R.id.llHint).getVisibility());
        // The flag hint is offered for 10 coins; the pay panel is visible and the hint panel stays
        // hidden until payment.
        assertEquals("Pay 10 coins for the Flag hint?", text(flagHint, R.id.tvcoinsCost));
        assertEquals("You have 100 coins.", text(flagHint, R.id.tvYouHavecoins));

        flagHint.findViewById(R.id.btnPaycoins).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Paying takes 10 from 100, updates the score label, sets flagHintPaid on the row and
        // turns the flag button green while the unpaid map button stays yellow.
        assertEquals(90, Helper.getPlayerTotalCoin(context));
        assertEquals("90", text(activity.getWindow().getDecorView(), R.id.tvcoinscore));
        assertEquals(1, TestDb.read("flagHintPaid", FRANCE));
        assertEquals(Color.GREEN, ((ColorDrawable) activity.findViewById(R.id.btnHintFlag).getBackground()).getColor());
        assertEquals(Color.YELLOW, ((ColorDrawable) activity.findViewById(R.id.btnHintMap).getBackground()).getColor());
        // The same dialog fragment now shows the hint panel in place of the pay panel.
        View shown = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("lkasjklasdljk")).getView();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.llHint).getVisibility());
        assertEquals("This is the flag of the country.", text(shown, R.id.tvHintText));

        // The map hint, the next one offered, costs 20.
        assertEquals("Pay 20 coins for the Map hint?", text(openHint(activity, R.id.btnHintMap), R.id.tvcoinsCost));
    }

    @Test
    public void eachHintKindShowsItsContent() {
        // Both rows are marked answered and the coin count is 0, yet every hint below shows its
        // content, so an answered row opens its hints with no payment step.
        TestDb.write("answered", 1, FRANCE);
        TestDb.write("answered", 1, JAPAN);
        QuestionDetailActivity france = start(FRANCE, 0);

        View flag = openHint(france, R.id.btnHintFlag);
        // Image hints are checked only for a loaded bitmap, and text hints for their exact
        // wording.
        assertNotNull(((BitmapDrawable) ((ImageView) flag.findViewById(R.id.iv_HintImage)).getDrawable()).getBitmap());
        View map = openHint(france, R.id.btnHintMap);
        assertEquals("This is the map of the country.", text(map, R.id.tvHintText));
        assertNotNull(((BitmapDrawable) ((ImageView) map.findViewById(R.id.iv_HintImage)).getDrawable()).getBitmap());
        assertEquals("The country is in Europe.", text(openHint(france, R.id.btnHintContinent), R.id.tvHintText));
        assertEquals("Its neighbours are Andorra, Belgium, Germany, Italy, Luxembourg, Monaco, Spain, Switzerland.",
                text(openHint(france, R.id.btnHintNeighbours), R.id.tvHintText));
        assertEquals("Other cities of the country: Lyon, Marseille, Toulouse.",
                text(openHint(france, R.id.btnHintOtherCities), R.id.tvHintText));

        // Japan covers the wording used when a country has no land neighbours.
        QuestionDetailActivity japan = start(JAPAN, 0);
        assertEquals("The country has no land neighbours.",
                text(openHint(japan, R.id.btnHintNeighbours), R.id.tvHintText));
    }

    @Test
    public void hintWithoutEnoughCoinsOpensNotEnoughCoinsDialog() {
        // Five coins are less than the 10 the flag hint costs, so the payment fails and both the
        // coins and flagHintPaid stay unchanged.
        QuestionDetailActivity activity = start(FRANCE, 5);
        openHint(activity, R.id.btnHintFlag).findViewById(R.id.btnPaycoins).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, Helper.getPlayerTotalCoin(context));
        assertEquals(0, TestDb.read("flagHintPaid", FRANCE));
        NotEnoughCoinsDialogFragment notEnough = (NotEnoughCoinsDialogFragment) activity.getFragmentManager()
                .findFragmentByTag("ksdflkjsdfkljcxv");
        AlertDialog dialog = (AlertDialog) notEnough.getDialog();
        assertEquals(context.getString(R.string.out_of_coin_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The activity answers the positive button through the listener, and here that leads to
        // the coins screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GetMoreCoinsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
