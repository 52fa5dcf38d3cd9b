package com.qualevel.prashant.onelauncher;

import static com.qualevel.prashant.onelauncher.TestApps.choose;
import static com.qualevel.prashant.onelauncher.TestApps.font;
import static com.qualevel.prashant.onelauncher.TestApps.idle;
import static com.qualevel.prashant.onelauncher.TestApps.item;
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
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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

@RunWith(RobolectricTestRunner.class)
public class NewHomeTest {

    ActivityController<NewHome> controller;
    NewHome home;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestApps.install("com.example.zeta", "Zeta");
        TestApps.install("com.example.alpha", "Alpha");
    }

    private void start() {
        controller = Robolectric.buildActivity(NewHome.class).setup();
        home = controller.get();
        idle();
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_pref", 0);
    }

    private RecyclerView drawer() {
        return home.findViewById(R.id.include2).findViewById(R.id.r002);
    }

    private RecyclerView shortcuts() {
        return home.findViewById(R.id.include_main).findViewById(R.id.r001);
    }

    @Test
    public void startShowsHomePanelWithStoredClockSettings() {
        prefs().edit().putInt("CLOCK_GRAVITY", Gravity.RIGHT).putFloat("CLOCK_SIZE", 40f)
                .putString("clockFont", "fonts/times.ttf").putInt("key_nested_scroll_view", 0xFF1E88E5).commit();
        start();
        TextView clock = home.findViewById(R.id.include_main).findViewById(R.id.textView8);
        assertTrue(clock.isShown());
        assertEquals(Gravity.RIGHT, clock.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(40f * home.getResources().getDisplayMetrics().scaledDensity, clock.getTextSize(), 0.01);
        assertEquals("fonts/times.ttf", font(clock.getTypeface()));
        GridLayoutManager grid = (GridLayoutManager) shortcuts().getLayoutManager();
        assertEquals(5, grid.getSpanCount());
        assertTrue(grid.getReverseLayout());
        assertEquals(R.drawable.bg_black, shadowOf(shadowOf(home.getWindow()).getBackgroundDrawable()).getCreatedFromResId());
        assertEquals(0xFF1E88E5, ((ColorDrawable) home.findViewById(R.id.frame2).getBackground()).getColor());
        assertEquals(0xFF1E88E5, home.getWindow().getNavigationBarColor());
    }

    @Test
    public void drawerListsEveryLaunchableAppInPrimaryFont() {
        start();
        RecyclerView drawer = drawer();
        assertEquals(4, ((GridLayoutManager) drawer.getLayoutManager()).getSpanCount());
        assertEquals(4, drawer.getAdapter().getItemCount());
        TextView label = item(drawer, "Alpha").findViewById(R.id.ic_app_label);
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
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 700 - i * 60, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(R.id.end, motion.getCurrentState());
        home.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(R.id.start, motion.getCurrentState());
    }
}
