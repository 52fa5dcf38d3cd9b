/*
 * Holds a context and a static asset path for the Exo Regular font.
 */
package com.qualevel.prashant.onelauncher;

import android.content.Context;

public class AppData {
    public static String EXO_REG = "fonts/exo_regular.ttf";
    Context context;

    public AppData(Context context) {
        this.context = context;
    }

}
