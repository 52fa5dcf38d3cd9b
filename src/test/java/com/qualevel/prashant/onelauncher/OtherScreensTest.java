/*
 * Covers the smaller screens and dialogs: About, the half-screen FolderActivity, ClockDialog,
 * ColorDialog and IconDialog, plus persistence across a restart. setUp installs Zeta and starts
 * About, which then serves as the context passed to every dialog built directly. Dialog tests
 * drive widgets through public fields or view ids. They check the live preview and whether
 * app_pref was written, keeping OK or save apart from cancel and back.
 */
package com.qualevel.prashant.onelauncher;

import static com.qualevel.prashant.onelauncher.TestApps.choose;
import static com.qualevel.prashant.onelauncher.TestApps.idle;
import static com.qualevel.prashant.onelauncher.TestApps.item;
import static com.qualevel.prashant.onelauncher.TestApps.pickColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    Activity about;

    @Before
    public void setUp() {
        TestApps.install("com.example.zeta", "Zeta");
        about = Robolectric.setupActivity(About.class);
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_pref", 0);
    }

    @Test
    public void aboutShowsNameAndLine() {
        // Checks About's layout by position: in the first child of the content root, child 0 is
        // the app name and child 1 is the about text.
        ViewGroup root = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.app_name), ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals(about.getString(R.string.about_text), ((TextView) root.getChildAt(1)).getText().toString());
    }

    @Test
    public void folderShowsFavouritesInHalfScreenWindow() {
        // Stored before the folder starts, so its favourites grid holds exactly one item.
        new Apps(about).addShortcut("com.example.zeta");
        FolderActivity folder = Robolectric.setupActivity(FolderActivity.class);
        RecyclerView grid = folder.findViewById(R.id.recycleView2);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(1, grid.getAdapter().getItemCount());
        WindowManager.LayoutParams window = folder.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, window.gravity);
        assertEquals(folder.ds.getWidth(), window.width);
        // The window is full width and half height, using integer division (1921 px gives 960). It
        // is pinned to the bottom right with no dimming behind it.
        assertEquals(folder.ds.getHeight() / 2, window.height);
        assertEquals(0f, window.dimAmount, 0f);
        item(grid, "Zeta").performClick();
        assertEquals("com.example.zeta", shadowOf(folder).getNextStartedActivity().getComponent().getPackageName());
        item(grid, "Zeta").performLongClick();
        choose(R.id.item_info);
        assertEquals("package:com.example.zeta", shadowOf(folder).getNextStartedActivity().getDataString());
    }

    @Test
    public void clockDialogSavesAllSevenOnlyOnSave() {
        // The dialog is built but never shown. Its public fields are still usable, and nothing is
        // written until its button is clicked.
        ClockDialog dialog = new ClockDialog(about);
        dialog.checkBox.setChecked(false);
        // Selections are list indices. The later asserts map them: align 1 to CENTER, size 7 to
        // 40, font 24 to times.ttf, primary font 2 to arial.ttf, primary size 5 to 20.
        dialog.spinnerAlign.setSelection(1);
        dialog.spinnerSize.setSelection(7);
        dialog.spinnerFont.setSelection(24);
        dialog.spinnerPrimaryFont.setSelection(2);
        dialog.spinnerPrimarySize.setSelection(5);
        idle();
        // Unchecking the box hides the preview at once, before anything is saved.
        assertEquals(View.GONE, dialog.previewText.getVisibility());
        dialog.btnPrimaryColor.performClick();
        int blue = pickColour(4);
        assertEquals(blue, dialog.previewPrimary.getCurrentTextColor());

        // A second dialog picks a colour but backs out of the colour picker, then is cancelled.
        // Neither step may write prefs, so CLOCK_VISIBILITY must stay absent.
        ClockDialog discarded = new ClockDialog(about);
        discarded.checkBox.setChecked(true);
        discarded.btnPrimaryColor.performClick();
        ColorDialog backed = (ColorDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) backed.findViewById(R.id.rtu_gridview)).getChildAt(3).performClick();
        backed.onBackPressed();
        idle();
        assertEquals(AppPref.primaryFontColor, discarded.previewPrimary.getCurrentTextColor());
        discarded.cancel();
        idle();
        assertFalse(prefs().contains("CLOCK_VISIBILITY"));

        // Save writes all seven keys in one step; visibility is stored as a View constant.
        dialog.findViewById(R.id.button).performClick();
        assertEquals(View.GONE, prefs().getInt("CLOCK_VISIBILITY", -1));
        assertEquals(Gravity.CENTER, prefs().getInt("CLOCK_GRAVITY", -1));
        assertEquals(40f, prefs().getFloat("CLOCK_SIZE", 0), 0f);
        assertEquals("fonts/times.ttf", prefs().getString("clockFont", null));
        assertEquals("fonts/arial.ttf", prefs().getString("primaryFontFamily", null));
        assertEquals(20f, prefs().getFloat("primaryFontSize", 0), 0f);
        assertEquals(blue, prefs().getInt("primaryFontColor", 0));
    }

    @Test
    public void colorDialogSwatchesAlphaOkAndCancel() {
        // The resource array fixes both the number of swatches and their colours.
        int[] array = about.getResources().getIntArray(R.array.rtu_color_array);
        ColorDialog dialog = new ColorDialog(about, array[5]);
        dialog.show();
        ViewGroup grid = dialog.findViewById(R.id.rtu_gridview);
        // The grid has one child per array entry. The first two are labelled Transparent and
        // Default, and the rest with a hex code.
        assertEquals(array.length, grid.getChildCount());
        assertEquals("Transparent", ((Button) grid.getChildAt(0)).getText().toString());
        assertEquals("Default", ((Button) grid.getChildAt(1)).getText().toString());
        assertTrue(((Button) grid.getChildAt(2)).getText().toString().startsWith("#"));
        grid.getChildAt(2).performClick();
        ((SeekBar) dialog.findViewById(R.id.rtu_seekbar)).setProgress(128);
        // A progress of 128 becomes the alpha over swatch 2's RGB. The preview shows that mix, and
        // OK stores it as selectedColor.
        int half = Color.argb(128, Color.red(array[2]), Color.green(array[2]), Color.blue(array[2]));
        assertEquals(half, ((ColorDrawable) dialog.findViewById(R.id.rtu_btn_preview).getBackground()).getColor());
        dialog.findViewById(R.id.rtu_btn_ok).performClick();
        assertEquals(half, dialog.selectedColor);

        // Cancel and back both leave selectedColor at the starting value, array[5].
        ColorDialog cancelled = new ColorDialog(about, array[5]);
        cancelled.show();
        ((ViewGroup) cancelled.findViewById(R.id.rtu_gridview)).getChildAt(3).performClick();
        cancelled.findViewById(R.id.rtu_btn_cancel).performClick();
        assertEquals(array[5], cancelled.selectedColor);

        ColorDialog backed = new ColorDialog(about, array[5]);
        backed.show();
        ((ViewGroup) backed.findViewById(R.id.rtu_gridview)).getChildAt(3).performClick();
        backed.onBackPressed();
        assertEquals(array[5], backed.selectedColor);
    }

    @Test
    public void iconDialogPreviewsSizeAndKeepsOldWithoutButton() {
        // Stored size 100 is the baseline. Moving the seek bar to 64 only changes the preview
        // label and image width, and cancelling leaves altSize at 100.
        new AppPref(about).setIconSize(100);
        IconDialog dialog = new IconDialog(about);
        dialog.show();
        ((SeekBar) dialog.findViewById(R.id.seekBar2)).setProgress(64);
        assertEquals("Icon Size 64", ((TextView) dialog.findViewById(R.id.textview11)).getText().toString());
        assertEquals(64, dialog.findViewById(R.id.img11).getLayoutParams().width);
        dialog.cancel();
        assertEquals(100, dialog.altSize);
    }

    @Test
    public void settingsAndFavouritesSurviveRestart() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.item_theme);
        int orange = pickColour(6);
        item(main.findViewById(R.id.recycleView), "Zeta").performLongClick();
        choose(R.id.item_addFav);
        // Resets the static so the second MainActivity has to read the stored colour, not reuse
        // the value left in memory.
        AppPref.COLOR_NESTED_SCROLL_VIEW = 0;
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertEquals(orange, ((ColorDrawable) again.findViewById(R.id.bottomSheet).getBackground()).getColor());
        FolderActivity folder = Robolectric.setupActivity(FolderActivity.class);
        // The favourite added through MainActivity shows up in FolderActivity's grid.
        assertEquals(1, ((RecyclerView) folder.findViewById(R.id.recycleView2)).getAdapter().getItemCount());
    }
}
