/*
 * Static helpers shared by the Robolectric tests. They register or remove launchable apps in the
 * shadow package manager and drain the main looper. They also drive colour dialogs, popup menus
 * and RecyclerView items as a user would, idling afterwards so results are visible to asserts.
 */
package com.qualevel.prashant.onelauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowTypeface;

import java.time.Duration;

/** Test helpers: other launchable apps in Robolectric's package manager, and short cuts. */
class TestApps {

    /**
     * Registers the package plus an activity named pkg.Main. The MAIN/LAUNCHER filter is what
     * makes a launcher query return that activity, and nonLocalizedLabel supplies the label shown
     * in the grids.
     */
    static void install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    static void uninstall(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Undoes both parts of install(), the activity first and then the package.
        pm.removeActivity(new ComponentName(pkg, pkg + ".Main"));
        pm.removePackage(pkg);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets animations finish. */
    static void settle() {
        // Advances main-looper time by one second, so delayed posts and animation frames up to
        // that point run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks swatch index in the open ColorDialog, presses OK and returns that colour. */
    static int pickColour(int index) {
        ColorDialog dialog = (ColorDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.rtu_gridview)).getChildAt(index).performClick();
        dialog.findViewById(R.id.rtu_btn_ok).performClick();
        idle();
        // Assumes a swatch's child index equals its index in the colour array.
        return dialog.getContext().getResources().getIntArray(R.array.rtu_color_array)[index];
    }

    /** The item view showing the given label, after a layout pass. */
    static View item(RecyclerView recycler, String label) {
        idle();
        // Forces a 480x800 px layout pass so RecyclerView creates and binds child views. Only
        // items that are laid out are searched, and null means none matched.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            // Every child is expected to contain an ic_app_label TextView, otherwise this cast or
            // lookup fails.
            if (label.equals(((android.widget.TextView) child.findViewById(R.id.ic_app_label)).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /** Chooses an item of the latest popup menu. */
    static void choose(int itemId) {
        ShadowPopupMenu popup = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        // Calls the listener directly instead of clicking a shown item. The same popup therefore
        // stays the latest one, and later calls can reuse it.
        popup.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(itemId));
        idle();
    }

    static String font(Typeface typeface) {
        // Robolectric records how each Typeface was made. For asset fonts the family name is the
        // asset path, which the tests compare with fonts/... strings.
        return ((ShadowTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }
}
