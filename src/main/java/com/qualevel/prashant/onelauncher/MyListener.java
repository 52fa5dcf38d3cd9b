/*
 * Callback the grid adapter fires after an app is added as a shortcut.
 */
package com.qualevel.prashant.onelauncher;

public interface MyListener {

    void onShortcutAdded();

}
