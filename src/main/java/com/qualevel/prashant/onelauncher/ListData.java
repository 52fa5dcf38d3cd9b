/*
 * Holds the icon, label and package name of one app that FolderActivity builds for MyListAdapter.
 */
package com.qualevel.prashant.onelauncher;

import android.graphics.drawable.Drawable;

public class ListData {
    String pkg;
    Drawable icon;
    String label;


    ListData(Drawable icon, String label, String pkg){
        this.icon = icon;
        this.label = label;
        this.pkg = pkg;
    }
}
