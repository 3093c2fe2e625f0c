/*
 * Checks the question grid under Robolectric with its cursor loader: the twelve capitals it lists
 * in order, and how each box's layered background marks unsolved, solved and locked rows. It also
 * covers the round trip of opening a question, answering it and reloading the grid from the
 * result. Because the cursor is loaded on a background thread, the tests poll until the adapter
 * holds a new cursor before reading rows.
 */
package com.dorlavex.zquizcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionsGridActivityTest {

    /**
     * Expected capitals in grid order, which is alphabetical by capital.
     */
    private static final List<String> CAPITALS = Arrays.asList("Berlin", "Brasília", "Buenos Aires", "Cairo",
            "Canberra", "Madrid", "Mexico City", "Nairobi", "New Delhi", "Ottawa", "Paris", "Tokyo");

    /** Waits until the loader has swapped a cursor other than the given one into the grid. */
    private static GridView awaitRows(QuestionsGridActivity activity, Cursor previous) throws InterruptedException {
        GridView grid = (GridView) activity.findViewById(R.id.gvQuestions);
        QuestionsCursorAdapter adapter = (QuestionsCursorAdapter) grid.getAdapter();
        // Polls at most 500 times with 10 ms sleeps, about 5 seconds in all, idling the main
        // looper each time so the loader's result can reach the adapter; on timeout the grid is
        // returned anyway and the asserts fail.
        for (int i = 0; i < 500 && (adapter.getCursor() == null || adapter.getCursor() == previous); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return grid;
    }

    private static String text(View box, int id) {
        return ((TextView) box.findViewById(id)).getText().toString();
    }

    private static LayerDrawable layers(View box) {
        // As the asserts use them, layer 1 holds the question or solved state and layer 2 the
        // empty or lock overlay.
        return (LayerDrawable) box.findViewById(R.id.rlGridViewBox).getBackground();
    }

    @Test
    public void gridListsCountriesByCapitalAndShowsAnAnswerAfterReturn() throws Exception {
        QuestionsGridActivity grid = Robolectric.buildActivity(QuestionsGridActivity.class).setup().get();
        GridView gridView = awaitRows(grid, null);
        List<String> capitals = new ArrayList<>();
        for (int i = 0; i < gridView.getCount(); i++) {
            View box = gridView.getAdapter().getView(i, null, gridView);
            capitals.add(text(box, R.id.tv_capital));
            // An unsolved box shows no country and uses the question and empty layers.
            assertEquals("", text(box, R.id.tv_country));
            assertEquals(R.drawable.grid_bg_question, shadowOf(layers(box).getDrawable(1)).getCreatedFromResId());
            assertEquals(R.drawable.grid_bg_empty, shadowOf(layers(box).getDrawable(2)).getCreatedFromResId());
        }
        assertEquals(CAPITALS, capitals);

        View berlin = gridView.getAdapter().getView(0, null, gridView);
        // Clicking Berlin's box queues an intent for the detail screen, and the same intent builds
        // that activity here.
        gridView.performItemClick(berlin, 0, gridView.getAdapter().getItemId(0));
        Intent toDetail = shadowOf(grid).getNextStartedActivity();
        QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class, toDetail).setup().get();
        assertEquals("Berlin", ((TextView) detail.findViewById(R.id.tvCapital)).getText().toString());
        QuestionDetailActivityTest.answerButton(detail, true).performClick();

        Cursor before = ((QuestionsCursorAdapter) gridView.getAdapter()).getCursor();
        // Passing the detail's result back makes the grid reload, so the wait needs a cursor other
        // than the one held before.
        shadowOf(grid).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
        awaitRows(grid, before);
        berlin = gridView.getAdapter().getView(0, null, gridView);
        assertEquals("Germany", text(berlin, R.id.tv_country));
        // A solved box shows its country, a bitmap in layer 0 and the solved layer.
        assertTrue(layers(berlin).getDrawable(0) instanceof BitmapDrawable);
        assertEquals(R.drawable.grid_bg_solved, shadowOf(layers(berlin).getDrawable(1)).getCreatedFromResId());
    }

    @Test
    public void lockedQuestionShowsLockAndLockedDialogInsteadOfOpening() throws Exception {
        // Row 2 is the Berlin question in the first box, and stamping its attempt with the current
        // time locks it.
        TestDb.write("last_attempted_on", System.currentTimeMillis(), 2);
        QuestionsGridActivity grid = Robolectric.buildActivity(QuestionsGridActivity.class).setup().get();
        GridView gridView = awaitRows(grid, null);
        View berlin = gridView.getAdapter().getView(0, null, gridView);
        assertEquals(R.drawable.grid_bg_lock, shadowOf(layers(berlin).getDrawable(2)).getCreatedFromResId());

        gridView.performItemClick(berlin, 0, gridView.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();

        // A locked box opens no activity, only a dialog whose text gives the remaining wait.
        assertNull(shadowOf(grid).getNextStartedActivity());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("This item will unlock in 1 hour ", message.getText().toString());
    }
}
