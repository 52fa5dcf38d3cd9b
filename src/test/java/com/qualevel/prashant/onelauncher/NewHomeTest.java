/*
 * Drives NewHome under Robolectric. Its MotionLayout moves between a home panel with a shortcut
 * row and an app drawer, by swiping or by pressing back. setUp installs two launchable apps and
 * makes AsyncTask work run inline. Each test calls start() itself, so it can first seed prefs or
 * shortcuts that the activity reads when created. Tests then swipe, tap, long-press and choose
 * popup items, and check the grids, started intents, window colours, toasts and the app_pref
 * store. The controller is kept so that lifecycle steps can be replayed.
 */
package com.qualevel.prashant.onelauncher;

import static com.qualevel.prashant.onelauncher.TestApps.choose;
import static com.qualevel.prashant.onelauncher.TestApps.font;
import static com.qualevel.prashant.onelauncher.TestApps.idle;
import static com.qualevel.prashant.onelauncher.TestApps.item;
import static com.qualevel.prashant.onelauncher.TestApps.settle;
import static com.qualevel.prashant.onelauncher.TestApps.pickColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NewHomeTest {

    ActivityController<NewHome> controller;
    NewHome home;

    @Before
    public void setUp() {
        // Runs any AsyncTask background step on the calling thread. App lists then load during
        // start() and idle(), not on a pool thread the test cannot wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestApps.install("com.example.zeta", "Zeta");
        TestApps.install("com.example.alpha", "Alpha");
    }

    /**
     * Takes the activity through create, start and resume. The controller is kept for the pause
     * and resume test.
     */
    private void start() {
        controller = Robolectric.buildActivity(NewHome.class).setup();
        home = controller.get();
        idle();
    }

    private SharedPreferences prefs() {
        // Opens the same store name the app uses, in mode 0 (MODE_PRIVATE), so tests can seed it
        // and inspect it directly.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_pref", 0);
    }

    private RecyclerView drawer() {
        // The drawer grid is looked up inside the include2 panel, and the shortcut row inside
        // include_main.
        return home.findViewById(R.id.include2).findViewById(R.id.r002);
    }

    private RecyclerView shortcuts() {
        return home.findViewById(R.id.include_main).findViewById(R.id.r001);
    }

    @Test
    public void startShowsHomePanelWithStoredClockSettings() {
        // commit() writes synchronously, so all four values are in place before start() reads
        // them.
        prefs().edit().putInt("CLOCK_GRAVITY", Gravity.RIGHT).putFloat("CLOCK_SIZE", 40f)
                .putString("clockFont", "fonts/times.ttf").putInt("key_nested_scroll_view", 0xFF1E88E5).commit();
        start();
        TextView clock = home.findViewById(R.id.include_main).findViewById(R.id.textView8);
        assertTrue(clock.isShown());
        assertEquals(Gravity.RIGHT, clock.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // getTextSize returns pixels, so the stored 40 is treated as sp. At a scaledDensity of 2.0
        // it would be 80 px.
        assertEquals(40f * home.getResources().getDisplayMetrics().scaledDensity, clock.getTextSize(), 0.01);
        assertEquals("fonts/times.ttf", font(clock.getTypeface()));
        GridLayoutManager grid = (GridLayoutManager) shortcuts().getLayoutManager();
        // The shortcut row has five columns, with reverse layout turned on.
        assertEquals(5, grid.getSpanCount());
        assertTrue(grid.getReverseLayout());
        // With no "background" pref stored, the window background is created from bg_black.
        assertEquals(R.drawable.bg_black, shadowOf(shadowOf(home.getWindow()).getBackgroundDrawable()).getCreatedFromResId());
        assertEquals(0xFF1E88E5, ((ColorDrawable) home.findViewById(R.id.frame2).getBackground()).getColor());
        assertEquals(0xFF1E88E5, home.getWindow().getNavigationBarColor());
    }

    @Test
    public void drawerListsEveryLaunchableAppInPrimaryFont() {
        start();
        RecyclerView drawer = drawer();
        assertEquals(4, ((GridLayoutManager) drawer.getLayoutManager()).getSpanCount());
        // Four entries, two of which are Zeta and Alpha from setUp. The reload test expects five
        // after one more install.
        assertEquals(4, drawer.getAdapter().getItemCount());
        TextView label = item(drawer, "Alpha").findViewById(R.id.ic_app_label);
        // With no font prefs seeded, labels are expected to use AppPref.primaryFontColor and the
        // exo_regular asset.
        assertEquals(AppPref.primaryFontColor, label.getCurrentTextColor());
        assertEquals("fonts/exo_regular.ttf", font(label.getTypeface()));
        View taskbar = home.findViewById(R.id.include2).findViewById(R.id.taskbar2);
        for (int id : new int[]{R.id.textClock, R.id.battery2, R.id.ib_phone, R.id.ib_camera, R.id.ib_photos, R.id.ib_folder}) {
            assertNotNull(taskbar.findViewById(id));
        }
    }

    @Test
    public void swipeOnShortcutRowOpensDrawerAndBackReturns() {
        start();
        MotionLayout motion = home.findViewById(R.id.motionLayout);
        long t = SystemClock.uptimeMillis();
        RecyclerView row = shortcuts();
        // Traces a swipe: down at y=700, then ten moves each 60 px higher at 10 ms steps, up to
        // y=100, then release at t+110. That is a 600 px upward drag on the shortcut row.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 700 - i * 60, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 100, 0));
        settle();
        // R.id.end is the drawer state. Pressing back must return the MotionLayout to R.id.start.
        assertEquals(R.id.end, motion.getCurrentState());
        home.onBackPressed();
        settle();
        assertEquals(R.id.start, motion.getCurrentState());
    }

    @Test
    public void tapStartsAppAndAppWithoutLaunchIntentToasts() {
        start();
        item(drawer(), "Zeta").performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.example.zeta", started.getComponent().getPackageName());
        // Captured while Alpha is still installed. After the uninstall, the click finds no launch
        // intent, so nothing starts and a toast containing "Exception" is shown instead.
        View alpha = item(drawer(), "Alpha");
        TestApps.uninstall("com.example.alpha");
        alpha.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Exception"));
    }

    @Test
    public void longPressOffersInfoFavouriteAndUninstall() {
        start();
        // A single long press opens a single popup. Because choose() calls its listener directly,
        // the same popup serves all three picks, and the favourite added last must then appear in
        // the shortcut row.
        item(drawer(), "Zeta").performLongClick();
        choose(R.id.item_info);
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals(Uri.parse("package:com.example.zeta"), info.getData());
        choose(R.id.item_uninstall);
        Intent delete = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:com.example.zeta"), delete.getData());
        choose(R.id.item_addFav);
        assertEquals("Shortcut added successfully.", ShadowToast.getTextOfLatestToast());
        assertNotNull(item(shortcuts(), "Zeta"));
    }

    @Test
    public void shortcutRowTapStartsAndRemoveDropsIt() {
        // Stored before start, so the row is built with both shortcuts.
        new Apps(RuntimeEnvironment.getApplication()).addShortcut("com.example.alpha");
        new Apps(RuntimeEnvironment.getApplication()).addShortcut("com.example.zeta");
        start();
        item(shortcuts(), "Alpha").performClick();
        assertEquals("com.example.alpha", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        item(shortcuts(), "Alpha").performLongClick();
        choose(R.id.item_remove);
        assertEquals("Shortcut Removed", ShadowToast.getTextOfLatestToast());
        assertNull(item(shortcuts(), "Alpha"));
        // Only Zeta remains in the stored set after removal.
        assertEquals(Collections.singleton("com.example.zeta"), new Apps(home).getAllShortcuts());
        // This uninstall sends no package broadcast, so the row still shows Zeta; tapping it must
        // toast rather than start anything.
        TestApps.uninstall("com.example.zeta");
        item(shortcuts(), "Zeta").performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Exception"));
    }

    @Test
    public void taskbarButtonsStartTheirAppsOrSayNotFound() {
        start();
        View taskbar = home.findViewById(R.id.taskbar2);
        taskbar.findViewById(R.id.ib_phone).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
        // From here on, unresolved intents throw, so the camera button shows its "Not found "
        // toast.
        shadowOf(home.getApplication()).checkActivities(true);
        taskbar.findViewById(R.id.ib_camera).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not found "));
        taskbar.findViewById(R.id.ib_folder).performClick();
        // The folder button opens a popup menu, not an activity; its first item is item_about2.
        assertEquals(R.id.item_about2, ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0).getItemId());
    }

    @Test
    public void folderMenuItemsDoTheirJobs() {
        start();
        home.findViewById(R.id.taskbar2).findViewById(R.id.ib_folder).performClick();
        choose(R.id.item_about2);
        assertEquals(About.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        choose(R.id.item_wallpaper2);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(home).getNextStartedActivity().getAction());

        // Toggles the background: the first pick shows and stores bg_wallpaper, the second goes
        // back to bg_black. The pref holds the drawable resource id.
        choose(R.id.item_show_wallpaper);
        assertEquals(R.drawable.bg_wallpaper, shadowOf(shadowOf(home.getWindow()).getBackgroundDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.bg_wallpaper, prefs().getInt("background", 0));
        choose(R.id.item_show_wallpaper);
        assertEquals(R.drawable.bg_black, prefs().getInt("background", 0));

        choose(R.id.item_theme_color);
        int red = pickColour(2);
        assertEquals(red, ((ColorDrawable) home.findViewById(R.id.frame2).getBackground()).getColor());
        assertEquals(red, home.getWindow().getNavigationBarColor());
        assertEquals(red, prefs().getInt("key_nested_scroll_view", 0));

        choose(R.id.item_clock_setting);
        ClockDialog clock = (ClockDialog) ShadowDialog.getLatestDialog();
        // Selection 2 is expected to give right alignment. Save applies it to the clock on the
        // live home screen.
        clock.spinnerAlign.setSelection(2);
        idle();
        clock.findViewById(R.id.button).performClick();
        idle();
        TextView time = home.findViewById(R.id.textView8);
        assertEquals(Gravity.RIGHT, time.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        TestApps.install("com.example.beta", "Beta");
        // Reload must pick up Beta, which was installed without any broadcast.
        choose(R.id.item_reload);
        assertEquals("Reloading...", ShadowToast.getTextOfLatestToast());
        assertEquals(5, drawer().getAdapter().getItemCount());
    }

    @Test
    public void batteryTextKeepsUpdatingAfterPauseAndResume() {
        start();
        TextView battery = home.findViewById(R.id.taskbar2).findViewById(R.id.battery2);
        home.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        idle();
        // The label reads "Battery 42%", not MainActivity's plain "42%".
        assertEquals("Battery 42%", battery.getText().toString());
        // Runs a full pause, stop, restart, start and resume cycle. The next broadcast must still
        // update the same label, so battery updates have to keep arriving after the activity
        // resumes.
        controller.pause().stop().restart().start().resume();
        home.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        idle();
        assertEquals("Battery 57%", battery.getText().toString());
    }

    @Test
    public void packageBroadcastReloadsBothGridsWithoutDuplicates() {
        new Apps(RuntimeEnvironment.getApplication()).addShortcut("com.example.zeta");
        start();
        TestApps.install("com.example.beta", "Beta");
        // An ACTION_PACKAGE_ADDED broadcast with a package: URI. The drawer must reload to exactly
        // five, so Beta is added once and no existing entry is duplicated.
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.beta")));
        idle();
        assertEquals(5, drawer().getAdapter().getItemCount());
        assertNotNull(item(drawer(), "Beta"));
        TestApps.uninstall("com.example.zeta");
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.zeta")));
        idle();
        assertEquals(4, drawer().getAdapter().getItemCount());
        // Removing Zeta must bring the drawer back to four and also drop Zeta from the shortcut
        // row, leaving the row empty.
        assertEquals(0, shortcuts().getAdapter().getItemCount());
    }
}
