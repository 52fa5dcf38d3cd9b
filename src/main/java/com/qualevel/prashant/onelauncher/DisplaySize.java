/*
 * Captures the default display's size in pixels once, at construction, and derives the same size
 * in density-independent pixels by dividing by the screen density. The stored values do not follow
 * a later rotation or resize. The two conversion helpers read the density again on each call.
 */
package com.qualevel.prashant.onelauncher;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class DisplaySize {
    Context context;
    DisplayMetrics metrics;
    int w, h;
    WindowManager manager;
    Display display;
    float dpW, dpH;

    DisplaySize(Context context, WindowManager manager){
        this.manager = manager;
        this.context = context;
        metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        display = manager.getDefaultDisplay();
        w = metrics.widthPixels;
        h = metrics.heightPixels;

        dpW = w / context.getResources().getDisplayMetrics().density;
        dpH = h / context.getResources().getDisplayMetrics().density;
    }

    public int getWidth(){
        return w;
    }

    public int getHeight(){
        return h;
    }

    public int getHalfW(){
        // w/2 is integer division done before the rounding, so an odd width rounds down: 1081
        // gives 540.
        return Math.round(w/2);
    }

    public int getHalfH(){
        return Math.round(h/2);
    }

    public float getDpW(){
        return dpW;
    }

    public float getDpH(){
        return dpH;
    }

    public float pxTodp(int h){
        // Divides pixels by density; for example, 300 px at density 2.0 is 150 dp.
        return h /context.getResources().getDisplayMetrics().density;
    }

    public float dpToPx(float h){
        return h *context.getResources().getDisplayMetrics().density;
    }

    public int getViewWidth(View v){
        // Runs a measure pass on v with the display's width and height as the measure arguments,
        // then returns the width that pass produced.
        v.measure(display.getWidth(), display.getHeight());
        return v.getMeasuredWidth();
    }
}
