/*
 * A home-screen activity that splits the screen between a collapsing app bar and a scroll sheet.
 * When the bar is fully expanded it shows a taskbar with battery level, date, and quick-launch
 * buttons. Once it starts to collapse, the app grid shows instead. onCreate builds the helpers,
 * puts a clock in the toolbar, then runs init, which wires the views and fills the grid, and
 * theme, which applies the colour and font. It also registers a battery receiver, which onDestroy
 * releases. The grid's list is rebuilt from Apps.getAll on every resume and after the icon-size
 * dialog closes.
 */
package com.qualevel.prashant.onelauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DigitalClock;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    ProgressBar progress;
    NestedScrollView nestedScrollView;
    AppBarLayout appBarLayout;
    RecyclerView recyclerView;
    /**
     * The adapter holds this same list object, so fillRecycleView refills it in place and the
     * adapter sees the new entries without being replaced.
     */
    ArrayList<ListData> arrayList;
    MyListAdapter adapter;
    CollapsingToolbarLayout coll;
    TextView batteryText;
    View taskbar;
    ImageButton btnCamera, btnPhone, btnPhotos, btnFolder;
    TextClock date;
    Apps apps;
    Display display;

    AppPref pref;
    DisplaySize ds;
    /**
     * True while the app bar is fully open. appBarSettings, the offset listener, toggleAppBar and
     * onBackPressed set it, and only toggleAppBar reads it.
     */
    boolean isExpanded;

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Built before init, since appBarSettings reads ds and display to size the app bar.
        ds = new DisplaySize(this, getWindowManager());
        pref = new AppPref(this);
        apps = new Apps(this);
        display = getWindowManager().getDefaultDisplay();

        // The clock is added before setSupportActionBar, and the title is set to an empty string.
        DigitalClock clock = new DigitalClock(this);
        clock.setTextSize(24);
        clock.setTypeface(Typeface.createFromAsset(getAssets(), AppData.EXO_REG));

        toolbar = findViewById(R.id.maintoolbar);
        toolbar.addView(clock);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // init must run before theme, because theme uses nestedScrollView and date, which init
        // looks up.
        init();
        theme();
        iconSize();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level arrives right after
        // registering. batteryText and progress must already be set by init at that point.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }


    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The level is used unchanged as both text and progress, and a missing extra gives 0.
            // For example, level 57 shows "57%" and sets the bar to 57.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            String bat = String.valueOf(level) + "%";
            batteryText.setText(bat);
            progress.setProgress(level);
        }
    };


    /**
     * Taskbar children are found through the taskbar view. The phone, camera and photos buttons
     * map to openDefaultApp codes 1, 2 and 3, and the folder button opens FolderActivity.
     */
    private void init() {

        nestedScrollView = findViewById(R.id.bottomSheet);
        arrayList = new ArrayList<>();
        taskbar = findViewById(R.id.taskbar);
        batteryText = taskbar.findViewById(R.id.battery2);
        progress = taskbar.findViewById(R.id.progressBar);
        date = taskbar.findViewById(R.id.textClock);


        btnCamera = taskbar.findViewById(R.id.ib_camera);
        btnPhone = taskbar.findViewById(R.id.ib_phone);
        btnPhotos = taskbar.findViewById(R.id.ib_photos);
        btnFolder = taskbar.findViewById(R.id.ib_folder);

        btnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDefaultApp(1);
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDefaultApp(2);
            }
        });

        btnPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDefaultApp(3);
            }
        });

        btnFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, FolderActivity.class);
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.recycleView);


        // The adapter must exist before fillRecycleView, which calls adapter.notifyDataSetChanged
        // on every added entry.
        recyclerView.setLayoutManager(getManager());
        adapter = new MyListAdapter(this, arrayList);
        recyclerView.setAdapter(adapter);
        fillRecycleView();
        appBarLayout = findViewById(R.id.appBar);
        coll = findViewById(R.id.collapsing);

        appBarSettings();
    }

    private void iconSize() {
    }

    /**
     * Starts expanded with the taskbar shown, then sets the app bar height to the screen height
     * minus the taskbar height. For example, a 2000-pixel screen with a 160-pixel taskbar gives an
     * 1840-pixel app bar.
     */
    private void appBarSettings() {
        appBarLayout.setExpanded(true);
        showTaskbar();
        isExpanded = true;

        appBarLayout.requestLayout();
        // The taskbar is measured now so getMeasuredHeight has a value before the first layout
        // pass.
        taskbar.measure(display.getWidth(), display.getHeight());
        int fHeight = taskbar.getMeasuredHeight();
        int height = ds.getHeight();
        int height1 = height - fHeight;
        appBarLayout.getLayoutParams().height = height1;

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout1, int i) {
                // The offset is 0 when fully expanded and negative while collapsing. So any scroll
                // at all swaps the taskbar for the grid, and the taskbar returns only at offset 0.
                if (i > -1) {
                    showTaskbar();
                    isExpanded = true;
                } else {
                    showAppGrid();
                    isExpanded = false;
                }
            }
        });
    }

    /**
     * Each entry's icon, label and package name are loaded through the PackageManager. A new Apps
     * is made on each call, and the adapter is notified after each add.
     */
    private void fillRecycleView() {
        arrayList.clear();
        Apps app = new Apps(this);
        List<ResolveInfo> packages = app.getAll();

        for (ResolveInfo res : packages) {
            Drawable drawable = res.loadIcon(getPackageManager());
            String label = res.loadLabel(getPackageManager()).toString();
            String packageName = res.activityInfo.packageName;
            ListData obj = new ListData(drawable, label, packageName);
            arrayList.add(obj);
            adapter.notifyDataSetChanged();
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call, so the returned value is always the
        // superclass result.
        switch (item.getItemId()) {

            case R.id.item_settings:
                openDefaultApp(0);
                break;
            case R.id.item_wallpaper:
                Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
                startActivity(intent);
                break;

            case R.id.item_icon_size:
                // altSize is read when the dialog is dismissed, not when it is shown. Saving it
                // and then refilling the list rebinds every cell with the size from
                // AppPref.ICON_SIZE.
                final IconDialog iconDialog = new IconDialog(this);
                iconDialog.show();
                iconDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        int altSize = iconDialog.altSize;
                        pref.setIconSize(altSize);
                        fillRecycleView();
                    }
                });
                break;

            case R.id.item_theme:
                // After dismiss, the chosen colour is stored through pref, and theme then reads
                // AppPref.COLOR_NESTED_SCROLL_VIEW to paint the sheet.
                final ColorDialog colorDialog = new ColorDialog(this, AppPref.COLOR_NESTED_SCROLL_VIEW);
                colorDialog.show();
                colorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        int colorNested = colorDialog.selectedColor;
                        pref.setNestedColor(colorNested);
                        theme();
                    }
                });


                break;

            case R.id.item_swap:
                toggleAppBar();
                break;

            case R.id.item_about:
                startActivity(new Intent(this, About.class));
        }
        return super.onOptionsItemSelected(item);
    }

    public RecyclerView.LayoutManager getManager() {

        // The grid always has four columns.
        return new GridLayoutManager(this, 4);
    }

    private void showTaskbar() {
        // This method and showAppGrid are the only places that flip visibility, and they always
        // leave exactly one of the grid and the taskbar visible.
        recyclerView.setVisibility(View.GONE);
        taskbar.setVisibility(View.VISIBLE);
    }

    private void showAppGrid() {
        recyclerView.setVisibility(View.VISIBLE);
        taskbar.setVisibility(View.GONE);
    }

    /**
     * Flips the bar. The offset listener sets isExpanded again once the bar settles.
     */
    private void toggleAppBar() {
        if (isExpanded) {
            appBarLayout.setExpanded(false);
            isExpanded = false;
        } else {
            appBarLayout.setExpanded(true);
            isExpanded = true;
        }
    }



    /**
     * Called from onCreate and again after the colour dialog closes.
     */
    private void theme() {

        nestedScrollView.setBackgroundColor(AppPref.COLOR_NESTED_SCROLL_VIEW);
        date.setTypeface(Typeface.createFromAsset(getAssets(), AppData.EXO_REG));

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refilling on each resume makes the grid match whatever Apps.getAll returns when the home
        // screen comes back.
        fillRecycleView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(batteryReceiver);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes this activity. It only expands the bar, and
        // the offset listener then shows the taskbar again.
        appBarLayout.setExpanded(true);
        isExpanded = true;
    }


    /**
     * Codes map to intents: 0 is system settings, 1 the dialer, 2 image capture, and 3 the gallery
     * app. Any other code does nothing. Cases 1 to 3 catch a failed start, such as no matching
     * app, and show a toast with the exception text; case 0 has no catch.
     */
    private void openDefaultApp(int id) {
        switch (id) {
            case 0:
                //open settings
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;
            case 1:
                //open phone app
                try {
                    Intent intent1 = new Intent(Intent.ACTION_DIAL);
                    startActivity(intent1);
                }
                catch (Exception e) {
                    Toast.makeText(this, "Not found " + e.toString(), Toast.LENGTH_SHORT).show();
                }

                break;
            case 2:
                //open camera
                try {
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivity(camera);
                }
                catch (Exception e) {
                    Toast.makeText(this, "Not found " + e.toString(), Toast.LENGTH_SHORT).show();
                }

                break;
            case 3:
                //open gallery
                try {
                    Intent galIntent = new Intent(Intent.ACTION_MAIN);
                    galIntent.addCategory(Intent.CATEGORY_APP_GALLERY);
                    startActivity(galIntent);
                }
                catch (Exception e) {
                    Toast.makeText(this, "Not found " + e.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
