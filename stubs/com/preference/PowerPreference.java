// Stand-in for the PowerPreference library (com.preference, not served here): init(Context) and the
// default preference file, kept in the app's SharedPreferences.
package com.preference;

import android.content.Context;

public class PowerPreference {

    private static Preference defaultFile;

    private PowerPreference() {
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultFile = new Preference(app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE));
    }

    public static Preference getDefaultFile() {
        if (defaultFile == null) {
            throw new IllegalStateException("PowerPreference.init(context) has not been called");
        }
        return defaultFile;
    }
}
