/*
 * Exercises the coins screen under Robolectric: its description text, its login button, the toast
 * shown when sharing without a Facebook login, and the outcome of a feed share. The share tests
 * open a session from a fixed token string, tap the share button and drive the web view client of
 * the dialog that appears. They feed it either a success redirect or a load error, then check the
 * toast, the coin total and the share bonus flag in default preferences. Facebook requests are
 * swallowed before each test, and the static session is cleared after it.
 */
package com.dorlavex.zquizcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorlavex.zquizcore.helpers.Helper;
import com.facebook.AccessToken;
import com.facebook.Session;
import com.facebook.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GetMoreCoinsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The SDK's background requests would go to Facebook's servers, which tests don't reach. */
    @Before
    public void dropFacebookRequests() {
        Settings.setExecutor(task -> { });
    }

    /** The SDK keeps its session and token cache in static state, which outlives a test. */
    @After
    public void closeFacebookSession() {
        Session.getActiveSession().closeAndClearTokenInformation();
        Session.setActiveSession(null);
    }

    private static String latestToast() {
        // Toasts are shown through the main looper, so pending messages run first; the text is
        // then read from the tv_toast view inside the toast's own layout.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /**
     * Depth-first search through the view tree; it returns the first WebView found, or null when
     * there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens a Facebook session, taps the share button and returns the feed dialog's web view. */
    private static WebView openFeedDialog(Context context) {
        // A session opened from an existing token is open at once, so the click below takes the
        // feed dialog path instead of the login toast.
        Session.openActiveSessionWithAccessToken(context,
                AccessToken.createFromExistingAccessToken("token", null, null, null, null), null);
        GetMoreCoinsActivity activity = Robolectric.buildActivity(GetMoreCoinsActivity.class).setup().get();
        activity.findViewById(R.id.btnFacebookStatusUpdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void screenDescribesCoinsShowsLoginAndAsksToLogInBeforeSharing() {
        GetMoreCoinsActivity activity = Robolectric.buildActivity(GetMoreCoinsActivity.class).setup().get();

        // The description string is formatted with two numbers, 20 and 10; 10 matches the coins
        // that a published share adds in the next test.
        assertEquals(context.getString(R.string.tv_coins_desc1, 20, 10),
                ((TextView) activity.findViewById(R.id.tv_coins_desc1)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_facebook_login).getVisibility());

        activity.findViewById(R.id.btnFacebookStatusUpdate).performClick();
        assertEquals("Log in with Facebook first", latestToast());
    }

    @Test
    public void publishedShareAddsShareCoinsAndSetsShareBonusFlag() {
        WebView webView = openFeedDialog(context);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A success redirect carrying post_id completes the dialog without error, and a non-null
        // post_id is the only case that shows Published and pays the share reward.
        client.shouldOverrideUrlLoading(webView, "fbconnect://success?post_id=1_2");

        assertEquals("Published", latestToast());
        assertEquals(10, Helper.getPlayerTotalCoin(context));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(C.Coins.IS_FACEBOOK_SHARE_BONUS_ELIGIBLE, false));
    }

    @Test
    public void failedShareShowsNetworkErrorAndPaysNothing() {
        WebView webView = openFeedDialog(context);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A load error completes the dialog with an error that is not a cancel, so the generic
        // branch shows the network error toast and pays nothing.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no network", "https://m.facebook.com");

        assertEquals("Network error occured. Try again.", latestToast());
        assertEquals(0, Helper.getPlayerTotalCoin(context));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(C.Coins.IS_FACEBOOK_SHARE_BONUS_ELIGIBLE, false));
    }
}
