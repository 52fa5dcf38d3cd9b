/*
 * Drives MainActivity under Robolectric. Each test starts it with one extra launchable app, Zeta,
 * already installed. It then clicks menu items, taskbar buttons and grid items, and checks the
 * resulting views, started intents, toasts and values in the app_pref store. TestApps supplies the
 * helpers that install apps, drain the main looper and pick from dialogs and popups, so most
 * actions are followed by idle() or settle() before asserting.
 */
package com.qualevel.prashant.onelauncher;

import static com.qualevel.prashant.onelauncher.TestApps.choose;
import static com.qualevel.prashant.onelauncher.TestApps.idle;
import static com.qualevel.prashant.onelauncher.TestApps.item;
import static com.qualevel.prashant.onelauncher.TestApps.settle;
import static com.qualevel.prashant.onelauncher.TestApps.pickColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.DigitalClock;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity main;

    @Before
    public void setUp() {
        // The package must be registered before the activity is created, so the app grid built at
        // startup can already hold Zeta.
        TestApps.install("com.example.zeta", "Zeta");
        main = Robolectric.setupActivity(MainActivity.class);
        // Runs work posted to the main looper, so the first layout and any deferred loading finish
        // before a test asserts.
        idle();
    }

    @Test
    public void startShowsToolbarAndTaskbarWithGridHidden() {
        Toolbar toolbar = main.findViewById(R.id.maintoolbar);
        assertNotNull(main.getSupportActionBar());
        assertTrue(toolbar.getChildAt(0) instanceof DigitalClock);
        assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.item_swap));
        assertEquals(View.VISIBLE, main.findViewById(R.id.taskbar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recycleView).getVisibility());
        // At start the bottom sheet is expected to carry whatever colour the static AppPref field
        // holds.
        assertEquals(AppPref.COLOR_NESTED_SCROLL_VIEW, ((ColorDrawable) main.findViewById(R.id.bottomSheet).getBackground()).getColor());
    }

    @Test
    public void optionsMenuItemsDoTheirJobs() {
        // getNextStartedActivity removes intents in the order they were started, so each click is
        // checked before the next one is made.
        shadowOf(main).clickMenuItem(R.id.item_settings);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(main).clickMenuItem(R.id.item_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(main).clickMenuItem(R.id.item_about);
        assertEquals(About.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.item_icon_size);
        // The icon-size item opens an IconDialog. A seek bar value of 64 counts only once btn11 is
        // pressed; after that, both the stored pref and the width of Zeta's icon in the grid must
        // read 64.
        IconDialog icons = (IconDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) icons.findViewById(R.id.seekBar2)).setProgress(64);
        icons.findViewById(R.id.btn11).performClick();
        idle();
        assertEquals(64, RuntimeEnvironment.getApplication().getSharedPreferences("app_pref", 0).getInt("key_icon_size", 0));
        assertEquals(64, item(main.findViewById(R.id.recycleView), "Zeta").findViewById(R.id.ic_app_icon).getLayoutParams().width);

        shadowOf(main).clickMenuItem(R.id.item_theme);
        // Picks swatch 3 and presses OK; the returned colour must appear on the bottom sheet
        // straight away.
        int green = pickColour(3);
        assertEquals(green, ((ColorDrawable) main.findViewById(R.id.bottomSheet).getBackground()).getColor());
    }

    @Test
    public void swapCollapsesToGridAndBackExpandsToTaskbar() {
        shadowOf(main).clickMenuItem(R.id.item_swap);
        // settle() advances the looper by one second, so the sheet animation completes before
        // visibilities are read.
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.recycleView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.taskbar).getVisibility());
        main.onBackPressed();
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.recycleView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.taskbar).getVisibility());
    }

    @Test
    public void taskbarButtonsOpenFolderOrSayNotFound() {
        main.findViewById(R.id.ib_folder).performClick();
        assertEquals(FolderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that nothing resolves. The photos button is therefore expected to show a "Not found "
        // toast instead.
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.ib_photos).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Not found "));
    }

    @Test
    public void batteryShowsLevelAndProgress() {
        // The broadcast carries only the level extra. Both the text and the progress bar show the
        // raw level, so 42 gives "42%" and a progress of 42.
        main.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        idle();
        assertEquals("42%", ((TextView) main.findViewById(R.id.battery2)).getText().toString());
        assertEquals(42, ((ProgressBar) main.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void gridTapStartsAppAndAddToFavouriteWorksWithoutNewHome() {
        // Clears the static adapter listener, so adding a favourite is checked with nothing
        // registered there.
        MyListAdapter.myListener = null;
        RecyclerView grid = main.findViewById(R.id.recycleView);
        item(grid, "Zeta").performClick();
        assertEquals("com.example.zeta", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        item(grid, "Zeta").performLongClick();
        choose(R.id.item_addFav);
        assertEquals("Shortcut added successfully.", ShadowToast.getTextOfLatestToast());
        // A fresh Apps instance reads the stored shortcut set, which shows the favourite was saved
        // and not just displayed.
        assertTrue(new Apps(main).getAllShortcuts().contains("com.example.zeta"));
    }
}
