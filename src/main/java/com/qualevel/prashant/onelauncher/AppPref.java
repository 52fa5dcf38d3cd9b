/*
 * Loads the launcher's look-and-feel settings from the private preferences file app_pref into
 * static fields, so any class can read them without holding an instance. The constructor must run
 * first, because it fills every static value and builds the typeface array that getTypeface reads.
 * When a key is not stored, it falls back to a default taken from the color resource array or from
 * the local size and font tables. Each setter writes its static field and then commits that one
 * key synchronously, so the in-memory value and the stored value match. The paired arrays hold
 * values and their display labels at matching indexes.
 */
package com.qualevel.prashant.onelauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

public class AppPref {

    /**
     * Colors from the rtu_color_array resource; the defaults below index into it, so it needs at
     * least six entries.
     */
    int[] colors;
    SharedPreferences sp;
    public static String KEY_NESTED_SCROLL_VIEW = "key_nested_scroll_view";
    public static String KEY_ICON_SIZE = "key_icon_size";
    Context context;
    public static int ICON_SIZE;
    public static int COLOR_NESTED_SCROLL_VIEW;
    public static int CLOCK_GRAVITY;
    /**
     * Gravity constants paired by index with gravityValues, for example index 1 is Gravity.CENTER
     * shown as Center.
     */
    public static int[] gravityArray = new int[]{Gravity.LEFT, Gravity.CENTER, Gravity.RIGHT};
    public static String[] gravityValues = new String[]{"Left", "Center", "Right"};

    public static float CLOCK_SIZE;
    /**
     * Clock text sizes, matched by index with sizeValues (13 entries each).
     */
    public static float[] sizeArray = new float[]{12, 14, 16, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65};
    public static String[] sizeValues = new String[]{"12", "14", "16", "20", "25", "30", "35", "40", "45", "50", "55", "60", "65",};
    /**
     * Primary text sizes, matched by index with sizeValues2 (11 entries each).
     */
    public static float[] sizeArray2 = new float[]{10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30};
    public static String[] sizeValues2 = new String[]{"10", "12", "14", "16", "18", "20", "22", "24", "26", "28", "30"};

    public static int CLOCK_VISIBILITY;
    public static int background;
    public static String clockFont;
    public static String primaryFontFamily;
    public static float primaryFontSize;
    public static int primaryFontColor;
    /**
     * One loaded font per fontValues entry at the same index; null until an AppPref is
     * constructed.
     */
    public static Typeface[] typeface;

    /**
     * Display names, matched by index with fontValues; both arrays hold 27 entries.
     */
    public static String[] fontTitle = new String[]{
            "Advent Pro", "Alarm Clock", "Arial", "Arial Bold",
            "Calculator", "Calibri", "Calibri Bold", "Consola", "Corbel", "Digit 2",
            "Digital", "Digital 7", "Digital Dark System", "Digital Display",
            "DS Digit 2", "Exo Regular", "Exo Semi Bold", "Jura Regular",
            "Jura Semi Bold", "Open Sans", "Oswald Light", "Roboto Regular",
            "Roboto Thin", "Tahoma", "Times New Roman", "Walkway Expand Bold",
            "Write Me"
    };

    public static String[] fontValues = new String[]{
            "fonts/advent_pro_regular.ttf", "fonts/alarm_clock.ttf", "fonts/arial.ttf", "fonts/arialbd.ttf",
            "fonts/calculator.ttf", "fonts/calibri.ttf", "fonts/calibrib.ttf", "fonts/consola.ttf",
            "fonts/corbel.ttf", "fonts/digit_2.ttf", "fonts/digital.ttf", "fonts/digital_7.ttf",
            "fonts/digital_dark_system.ttf", "fonts/digital_display.ttf", "fonts/ds_digit_2.ttf",
            "fonts/exo_regular.ttf", "fonts/exo_semi_bold.ttf",
            "fonts/jura_regular.ttf", "fonts/jura_semi_bold.ttf", "fonts/open_sans.ttf",
            "fonts/oswald_light.ttf", "fonts/roboto_regular.ttf", "fonts/roboto_thin.ttf",
            "fonts/tahoma.ttf", "fonts/times.ttf", "fonts/walkway_expand_bold.ttf",
            "fonts/write_me.ttf"
    };


    public AppPref(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        colors = context.getResources().getIntArray(R.array.rtu_color_array);
        // Each read returns the stored value when the key exists and the default otherwise, so on
        // first run every default applies.
        COLOR_NESTED_SCROLL_VIEW = sp.getInt(KEY_NESTED_SCROLL_VIEW, colors[5]);
        ICON_SIZE = sp.getInt(KEY_ICON_SIZE, 100);
        CLOCK_GRAVITY = sp.getInt("CLOCK_GRAVITY", Gravity.LEFT);
        // Default clock size is sizeArray[5], that is 30.
        CLOCK_SIZE = sp.getFloat("CLOCK_SIZE", sizeArray[5]);
        CLOCK_VISIBILITY = sp.getInt("CLOCK_VISIBILITY", View.VISIBLE);
        background = sp.getInt("background", R.drawable.bg_black);
        clockFont = sp.getString("clockFont", fontValues[0]);
        // Default is fontValues[15], the same path as AppData.EXO_REG.
        primaryFontFamily = sp.getString("primaryFontFamily", fontValues[15]);
        // Default is sizeArray2[2], that is 14.
        primaryFontSize = sp.getFloat("primaryFontSize", sizeArray2[2]);
        // Default is the last color in the resource array.
        primaryFontColor = sp.getInt("primaryFontColor", colors[colors.length - 1]);
        // Every construction reloads all 27 fonts from assets and replaces the shared array, so
        // getTypeface uses the newest set.
        typeface = new Typeface[fontValues.length];
        for (int i = 0; i < typeface.length; i++) {
            typeface[i] = Typeface.createFromAsset(context.getAssets(), fontValues[i]);
        }
    }

    /**
     * Each setter updates the static copy first, then commit blocks until the key is written to
     * the preferences file.
     */
    public void setNestedColor(int color) {
        COLOR_NESTED_SCROLL_VIEW = color;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_NESTED_SCROLL_VIEW, COLOR_NESTED_SCROLL_VIEW);
        editor.commit();
    }


    public void setIconSize(int size) {
        ICON_SIZE = size;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_ICON_SIZE, ICON_SIZE);
        editor.commit();
    }

    public void setClockGravity(int gravity) {
        CLOCK_GRAVITY = gravity;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("CLOCK_GRAVITY", CLOCK_GRAVITY);
        editor.commit();
    }

    public void setClockSize(float size) {
        CLOCK_SIZE = size;
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("CLOCK_SIZE", CLOCK_SIZE);
        editor.commit();
    }


    public void setClockVisibility(int visibility) {
        CLOCK_VISIBILITY = visibility;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("CLOCK_VISIBILITY", CLOCK_VISIBILITY);
        editor.commit();
    }

    public void setBackground(int background) {
        AppPref.background = background;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("background", AppPref.background);
        editor.commit();
    }

    public void setClockFont(String clockFont) {
        AppPref.clockFont = clockFont;
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("clockFont", AppPref.clockFont);
        editor.commit();
    }


    public void setPrimaryFontFamily(String primaryFontFamily) {
        AppPref.primaryFontFamily = primaryFontFamily;
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("primaryFontFamily", AppPref.primaryFontFamily);
        editor.commit();
    }


    public void setPrimaryFontSize(float primaryFontSize) {
        AppPref.primaryFontSize = primaryFontSize;
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("primaryFontSize", AppPref.primaryFontSize);
        editor.commit();
    }


    public void setPrimaryFontColor(int primaryFontColor) {
        AppPref.primaryFontColor = primaryFontColor;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("primaryFontColor", AppPref.primaryFontColor);
        editor.commit();
    }

    /**
     * Maps an asset path back to its loaded font by a linear search over fontValues. A path that
     * is not in fontValues returns typeface[0], the Advent Pro font. value must not be null,
     * because equals is called on it. typeface must already have been filled by the constructor.
     */
    public static Typeface getTypeface(String value) {
        for (int i = 0; i < fontValues.length; i++) {
            if (value.equals(fontValues[i])) {
                return typeface[i];
            }
        }
        return typeface[0];
    }

}
