/*
 * Tests the quiz's core rules under Robolectric: the two-hour penalty window after an attempt, the
 * locked-item dialog text, QuestionItem's Parcel round trip, continent code names, and the
 * question and status data built from the app's database. Tests that read the database go through
 * HelperDb with the Robolectric application context, and TestDb changes a row directly so a later
 * HelperDb read reflects it.
 */
package com.dorlavex.zquizcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import com.dorlavex.zquizcore.helpers.HelperDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Robolectric's application context, shared by the C and HelperDb calls that need resources or
     * the database.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void penaltyLastsItsHoursFromTheLastAttempt() {
        long penalty = C.getPenaltyInMilliseconds(context);
        // Two hours is 2 × 60 × 60 × 1000 = 7,200,000 ms.
        assertEquals(2 * 60 * 60 * 1000L, penalty);
        long now = System.currentTimeMillis();

        // A last-attempt timestamp of 0 lies far in the past, so it never counts as penalised.
        assertFalse(C.isStillInPenaltyTime(0, context));
        assertTrue(C.isStillInPenaltyTime(now, context));
        // The window is measured from the last attempt: one minute before it ends still counts,
        // while one millisecond past the end no longer does.
        assertTrue(C.isStillInPenaltyTime(now - penalty + 60000, context));
        assertFalse(C.isStillInPenaltyTime(now - penalty - 1, context));
        assertEquals(now + penalty, C.getPenaltyExpirationTimestamp(context, now));
    }

    @Test
    public void lockedDialogShowsWholeHoursAboveSixtyOneMinutes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Above 61 minutes the text switches to floored whole hours with a trailing space. The
        // extra half minute leaves room for the time that passes before the dialog computes its
        // text, so the floored value stays 1 hour or 61 minutes.
        String[][] cases = {
                {"62.5", "This item will unlock in 1 hour "},
                {"61.5", "This item will unlock in 61 minutes"},
        };
        for (String[] c : cases) {
            long unlock = System.currentTimeMillis() + (long) (Double.parseDouble(c[0]) * 60000);
            // Each case uses its own tag, and getLatestDialog below reads whichever dialog was
            // shown last.
            ItemLockedErrorDialogFragment.getInstance(unlock).show(host.getFragmentManager(), c[0]);
            // Running the main looper lets the fragment transaction commit so the dialog is
            // actually shown before its message is read.
            shadowOf(Looper.getMainLooper()).idle();
            TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(c[1], message.getText().toString());
        }
    }

    @Test
    public void questionItemSurvivesParcelAndKeepsMissingImageNull() {
        String[] wrong = {"Spain", "Kenya", "Japan"};
        // The flag image text comes back as the bytes {0, 1, 2}, and the null country image must
        // stay null after the round trip.
        QuestionItem item = new QuestionItem(7, "Paris", "AAEC", null, "EU", 1, 2, 1, 0, 1, 0, 1,
                "Lyon", "Spain", wrong, "France", 3, 99L);
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // The parcel has to be rewound to position 0 before reading, or createFromParcel would
        // start after the written data.
        parcel.setDataPosition(0);
        QuestionItem copy = QuestionItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(7, copy.getItemId());
        assertEquals("Paris", copy.getCapital());
        assertArrayEquals(new byte[]{0, 1, 2}, copy.getFlagImageByteArray());
        assertNull(copy.getCountryImageByteArray());
        assertEquals("EU", copy.getContinent());
        assertEquals(1, copy.getAnswered());
        assertEquals(2, copy.getStars());
        assertEquals(1, copy.getMapHintPaid());
        assertEquals(0, copy.getContinentHintPaid());
        assertEquals(1, copy.getFlagHintPaid());
        assertEquals(0, copy.getNeighboursHintPaid());
        assertEquals(1, copy.getOtherCitiesHintPaid());
        assertEquals("Lyon", copy.getOtherCities());
        assertEquals("Spain", copy.getNeighbourCountries());
        assertArrayEquals(wrong, copy.getWrongAnswerCountries());
        assertEquals("France", copy.getRightAnswerCountry());
        assertEquals(3, copy.getNumberOfAttempts());
        assertEquals(99L, copy.getLastAttemptedTimestamp());
    }

    @Test
    public void continentCodesGiveFullNames() {
        // " EU " shows that surrounding spaces are ignored, while lowercase "eu" shows that
        // matching is case-sensitive.
        String[][] cases = {{"AF", "Africa"}, {"AN", "Antarctica"}, {"AS", "Asia"}, {" EU ", "Europe"},
                {"NA", "North America"}, {"OC", "Australia and Oceania"}, {"SA", "South America"},
                {"eu", "Unknown Continent"}};
        for (String[] c : cases) {
            QuestionItem item = new QuestionItem(1);
            item.setContinent(c[0]);
            assertEquals(c[1], item.getContinentFullName());
        }
    }

    @Test
    public void questionDataJoinsListsAndPicksThreeOtherCountries() {
        // Country id 1 in the app's database is France.
        QuestionItem france = HelperDb.createQuestionItemWithHintsData(context, 1);
        assertEquals("France", france.getRightAnswerCountry());
        assertEquals("EU", france.getContinent());
        assertEquals("Lyon, Marseille, Toulouse", france.getOtherCities());
        assertEquals("Andorra, Belgium, Germany, Italy, Luxembourg, Monaco, Spain, Switzerland",
                france.getNeighbourCountries());
        // A country with no neighbours yields an empty string, not null.
        assertEquals("", HelperDb.createQuestionItemWithHintsData(context, 4).getNeighbourCountries());

        // These 12 names match the total of 12 expected below.
        List<String> countries = Arrays.asList("France", "Germany", "Spain", "Japan", "India", "Brazil",
                "Argentina", "Canada", "Mexico", "Egypt", "Kenya", "Australia");
        // The wrong answers are drawn anew on each call, so repeating the draw 20 times checks
        // that every draw gives three distinct names other than France, all from the known list.
        for (int i = 0; i < 20; i++) {
            String[] wrong = HelperDb.createQuestionItemWithHintsData(context, 1).getWrongAnswerCountries();
            assertEquals(3, new HashSet<>(Arrays.asList(wrong)).size());
            for (String name : wrong) {
                assertNotEquals("France", name);
                assertTrue(name, countries.contains(name));
            }
        }

        // Marking country 1 as answered directly in table_game should raise the answered count
        // read by getUserGameStatusData to 1 out of 12.
        TestDb.write("answered", 1, 1);
        assertEquals(Integer.valueOf(1), HelperDb.getUserGameStatusData(context).get("answered"));
        assertEquals(Integer.valueOf(12), HelperDb.getUserGameStatusData(context).get("total"));
    }
}
