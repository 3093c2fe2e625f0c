/*
 * Builds a short, centered custom toast with the app's font and an optional left icon, and reads
 * and writes the player's coin total and sound setting in the default SharedPreferences. addCoins
 * reads the current total through getPlayerTotalCoin, then writes the sum back synchronously.
 */
package com.dorlavex.zquizcore.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavex.zquizcore.C;
import com.dorlavex.zquizcore.R;

public class Helper {

    public static Toast createToast(Context context, String message, Drawable imageDrawable){

        if(message == null) {
            message = "";
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the view is handed to the Toast through setView, which
        // then holds it.
        View layout = inflater.inflate(R.layout.toast_layout, null);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        TextView tvToast = (TextView) layout.findViewById(R.id.tv_toast);

        String fontPath = context.getResources().getString(R.string.asset_path_font_main_others);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);
        tvToast.setTypeface(tf);
        tvToast.setText(message);
        tvToast.setCompoundDrawablePadding(8);
        // A null imageDrawable leaves no icon; otherwise the icon sits left of the text with 8 px
        // of padding between them.
        tvToast.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);

        toast.setView(layout);
        // The toast is only built here; the caller must call show().
        return toast;
    }

    public static int getPlayerTotalCoin(Context context){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns 0 when no coin value has ever been stored.
        return prefs.getInt(C.Pref.COINS, 0);
    }

    public static boolean isSoundEnabled(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Sound counts as enabled until the preference is explicitly set.
        return prefs.getBoolean(C.Pref.SOUND_ENABLED, true);
    }

    public static int addCoins(Context context, int numberOfCoins){

        // For example, 50 stored plus 20 writes and returns 70; a negative argument lowers the
        // total.
        int newCoinsPlayerHas = numberOfCoins + getPlayerTotalCoin(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(C.Pref.COINS, newCoinsPlayerHas);
        // commit writes synchronously, so a following getPlayerTotalCoin already sees the new
        // total.
        editor.commit();

        return newCoinsPlayerHas;
    }
}
