/*
 * Stores and reads string values in named private SharedPreferences files, with an integer reader
 * that parses the stored string.
 */
package com.belralix.kidsnumbers.prefer;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefer {
    Context context;


    public SharePrefer(Context context) {
        this.context = context;
    }

    /**
     * Common Saving Perferences Method
     *
     * @param prefName : Preferences file name
     * @param key : Key
     * @param val : Value
     */
    public void savingPreferences(String prefName, String key, String val) {
        // Create editor of SharedPreferences.
        SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putString(key, val);
        // commit writes to disk before returning, so a value saved here is visible to the next
        // read.
        editor.commit();
    }

    /**
     * Values are kept as strings, so integers are saved as text with savingPreferences and parsed
     * here.
     */
    public int restoringPreferencesInt(String prefName, String key, String defVal) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        String s = prefs.getString(key, defVal);
        // defVal must itself be numeric text: with the key missing and defVal "0" this returns 0,
        // while any non-numeric stored or default string makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(s);
    }

    public String restoringPreferencesStr(String prefName, String key, String defVal) {
        SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return prefs.getString(key, defVal);
    }
}
