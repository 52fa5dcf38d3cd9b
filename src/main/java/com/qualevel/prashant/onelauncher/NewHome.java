/*
 * Runs a home-screen activity with two grids: a four-column panel of all launchable apps, loaded
 * by a background task, and a five-column shortcut grid on the main panel, rebuilt on the UI
 * thread. Both lists are filled from Apps and refreshed when a package is added, installed or
 * removed, or when the folder menu asks for a reload. A taskbar shows the battery level, fed by a
 * receiver that the lifecycle callbacks register and unregister, plus buttons for the dialer,
 * camera and gallery. Display settings are read from static AppPref fields and applied again after
 * the clock, colour or background dialogs change them.
 */
package com.qualevel.prashant.onelauncher;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MyListener so the app-list adapter can ask the activity to rebuild the shortcut grid.
 */
public class NewHome extends AppCompatActivity implements MyListener {
    ImageButton btnPhone, btnCamera, btnPhotos, btnFolder;
    FrameLayout frame2;
    RecyclerView recycler, recycler2;
    View appsPanel, taskbar, mainPanel;
    ProgressBar progress;
    ArrayList<ListData> arrayList, arrayList2;
    MyListAdapter adapter;
    MyListAdapter2 adapter2;
    Apps apps;
    TextView batteryText;
    /**
     * broadcastReceiver holds the battery receiver only while it is registered and is null
     * otherwise; batteryReceiver keeps the same instance so it can be registered again.
     */
    BroadcastReceiver broadcastReceiver, batteryReceiver;
    IntentFilter batteryFilter;
    AppPref pref;
    MotionLayout motionLayout;
    TextClock time, date;
    /**
     * True from the moment an addAllApps task is built until its onPostExecute runs; fetchApps
     * skips starting another task while it is set.
     */
    boolean isRunning = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);

        // Built first because initViews registers the battery receiver with this filter, and the
        // lifecycle callbacks reuse it.
        batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        pref = new AppPref(this);
        // The setters that follow use the views that initViews looks up, so it must run before
        // them.
        initViews();
        setFrame2Color();
        clockSettings();
        backgroundColor();
        homeScreenSettings();
    }

    private void initViews() {
        frame2 = findViewById(R.id.frame2);
        motionLayout = findViewById(R.id.motionLayout);
        appsPanel = findViewById(R.id.include2);
        mainPanel = findViewById(R.id.include_main);
        // The shortcut grid and clock are found inside the main panel, while the app grid,
        // taskbar, battery text and date are found inside the apps panel; each lookup is scoped to
        // its container.
        recycler2 = mainPanel.findViewById(R.id.r001);
        time = mainPanel.findViewById(R.id.textView8);
        taskbar = appsPanel.findViewById(R.id.taskbar2);
        batteryText = taskbar.findViewById(R.id.battery2);
        date = taskbar.findViewById(R.id.textClock);
        date.setTypeface(Typeface.createFromAsset(getAssets(), AppData.EXO_REG));
        // clockSettings, called later in onCreate, replaces this typeface with the font named by
        // AppPref.clockFont.
        time.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/digital_7.ttf"));
        progress = taskbar.findViewById(R.id.progressBar);
        progress.setVisibility(View.GONE);
        btnCamera = taskbar.findViewById(R.id.ib_camera);
        btnPhone = taskbar.findViewById(R.id.ib_phone);
        btnPhotos = taskbar.findViewById(R.id.ib_photos);
        btnFolder = taskbar.findViewById(R.id.ib_folder);
        // The three taskbar buttons map to openDefaultApp codes 1 (dialer), 2 (camera) and 3
        // (gallery); the folder button opens the settings menu instead.
        btnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDefaultApp(1);
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDefaultApp(2);
            }
        });
        btnPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDefaultApp(3);
            }
        });
        btnFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPopupMenu(view);
            }
        });
        arrayList = new ArrayList<>();
        adapter = new MyListAdapter(this, arrayList);
        recycler = appsPanel.findViewById(R.id.r002);
        recycler.setLayoutManager(getLayoutManager());
        recycler.setAdapter(adapter);

        arrayList2 = new ArrayList<>();
        adapter2 = new MyListAdapter2(this, arrayList2);
        recycler2.setLayoutManager(getLayoutManager2());
        recycler2.setAdapter(adapter2);

        // Only the app-list adapter gets the listener, so only it can trigger onShortcutAdded.
        adapter.setMyListener(this);

        // Forward touches on the shortcut grid to the motion layout so it can be swiped
        recycler2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                motionLayout.onTouchEvent(motionEvent);
                // Returning false leaves the event unconsumed, so the grid still scrolls and
                // handles item clicks after the motion layout has seen it.
                return false;
            }
        });
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // EXTRA_LEVEL defaults to 0 when absent; a level of 57 is shown as "Battery 57%".
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                batteryText.setText("Battery " + String.valueOf(level) + "%");
            }
        };
        // A second reference lets onStart, onRestart and onResume register the same instance again
        // after onPause or onStop has set broadcastReceiver to null.
        batteryReceiver = broadcastReceiver;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        intentFilter.addDataScheme("package");
        registerReceiver(appsEventReceiver, intentFilter);
        // Registered here, so broadcastReceiver is non-null and the onStart and onResume checks
        // that follow skip registering it a second time.
        registerReceiver(broadcastReceiver, batteryFilter);

        fetchApps();
        fetchShortcuts();
    }

    private void fetchApps() {
        // A reload asked for while a task is still running is dropped, not queued, so two tasks
        // never clear and refill arrayList at once.
        if (!isRunning) {
            new addAllApps().execute();
        }
    }

    private void fetchShortcuts() {
        // Runs wholly on the UI thread: the list is emptied first so repeated calls don't
        // duplicate entries, then each shortcut package is resolved and appended.
        arrayList2.clear();
        adapter2.notifyDataSetChanged();
        Apps apps = new Apps(this);
        List<String> shortcutPackages = new ArrayList<>(apps.getAllShortcuts());
        for (String shortcut : shortcutPackages) {
            ResolveInfo info = apps.getDetail(shortcut);
            Drawable ic = info.loadIcon(getPackageManager());
            String label = info.loadLabel(getPackageManager()).toString();
            String pakName = info.activityInfo.packageName;
            ListData data = new ListData(ic, label, pakName);
            arrayList2.add(data);
            adapter2.notifyDataSetChanged();
        }
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(this, 4);
    }

    private RecyclerView.LayoutManager getLayoutManager2() {
        // Five columns with reverse layout, so the first shortcut goes at the far end of the grid
        // (the bottom, for the default vertical orientation) and later ones fill in toward the
        // top.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        gridLayoutManager.setReverseLayout(true);
        return gridLayoutManager;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the launcher; it only animates the motion
        // layout back to its start state.
        motionLayout.transitionToStart();
    }

    /**
     * Codes 1 to 3 launch the dialer, camera and gallery, and show a toast with the exception when
     * starting the activity fails; code 0 opens system settings without that guard; any other code
     * does nothing.
     */
    private void openDefaultApp(int i) {
        switch (i) {
            case 1:
                try {
                    Intent sIntent = new Intent(Intent.ACTION_DIAL);
                    startActivity(sIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Not found " + e.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                try {
                    Intent sIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivity(sIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Not found " + e.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                try {
                    Intent sIntent = new Intent(Intent.ACTION_MAIN);
                    sIntent.addCategory(Intent.CATEGORY_APP_GALLERY);
                    startActivity(sIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Not found " + e.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 0:
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            default:
                break;
        }
    }

    /**
     * Together these callbacks keep the battery receiver registered only while the activity is in
     * the foreground: onPause and onStop unregister broadcastReceiver and set it to null, and
     * onStart, onRestart and onResume register batteryReceiver only when broadcastReceiver is
     * null, so it is never registered twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (broadcastReceiver == null) {
            broadcastReceiver = batteryReceiver;
            registerReceiver(broadcastReceiver, batteryFilter);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (broadcastReceiver == null) {
            broadcastReceiver = batteryReceiver;
            registerReceiver(broadcastReceiver, batteryFilter);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (broadcastReceiver == null) {
            broadcastReceiver = batteryReceiver;
            registerReceiver(broadcastReceiver, batteryFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check also stops onStop from unregistering a receiver that onPause already
        // removed, which would throw IllegalArgumentException.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // appsEventReceiver stays registered from onCreate until here, so package changes refresh
        // the lists even while the activity is stopped.
        unregisterReceiver(appsEventReceiver);
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private void openPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.new_home_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.item_about2:
                        startActivity(new Intent(NewHome.this, About.class));
                        break;
                    case R.id.item_clock_setting:
                        ClockDialog cd = new ClockDialog(NewHome.this);
                        cd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // After the clock dialog closes, the clock styling and the date
                                // and battery styling are all read again from AppPref.
                                clockSettings();
                                homeScreenSettings();
                            }
                        });
                        break;
                    case R.id.item_reload:
                        Toast.makeText(NewHome.this, "Reloading...", Toast.LENGTH_SHORT).show();
                        // fetchApps is ignored if a load is already running, while fetchShortcuts
                        // always rebuilds.
                        fetchApps();
                        fetchShortcuts();
                        break;
                    case R.id.item_show_wallpaper:
                        // Toggle between the plain black background and the wallpaper
                        if (AppPref.background == R.drawable.bg_black) {
                            pref.setBackground(R.drawable.bg_wallpaper);
                        } else {
                            pref.setBackground(R.drawable.bg_black);
                        }
                        backgroundColor();
                        break;
                    case R.id.item_theme_color:
                        openColorDialog();
                        break;
                    case R.id.item_wallpaper2:
                        Intent wallpaperIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
                        startActivity(wallpaperIntent);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        popup.show();
    }

    private void openColorDialog() {
        ColorDialog cd = new ColorDialog(this, AppPref.COLOR_NESTED_SCROLL_VIEW);
        cd.show();
        // The listener is attached after show but still runs, since it fires only when the dialog
        // is later dismissed; it saves cd.selectedColor through AppPref and then applies the
        // colour again to frame2 and the navigation bar.
        cd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                int selectedColor = cd.selectedColor;
                pref.setNestedColor(selectedColor);
                setFrame2Color();
            }
        });

    }

    private void setFrame2Color() {
        // frame2 and the navigation bar both take the same AppPref colour.
        frame2.setBackgroundColor(AppPref.COLOR_NESTED_SCROLL_VIEW);
        getWindow().setNavigationBarColor(AppPref.COLOR_NESTED_SCROLL_VIEW);
    }

    private void clockSettings() {
        time.setGravity(AppPref.CLOCK_GRAVITY);
        time.setTextSize(AppPref.CLOCK_SIZE);
        time.setVisibility(AppPref.CLOCK_VISIBILITY);
        time.setTypeface(Typeface.createFromAsset(getAssets(), AppPref.clockFont));
    }

    private void backgroundColor() {
        // AppPref.background holds a drawable resource id, such as R.drawable.bg_black or
        // R.drawable.bg_wallpaper, which the window uses as its background.
        getWindow().setBackgroundDrawableResource(AppPref.background);
    }

    private void homeScreenSettings() {
        date.setTypeface(Typeface.createFromAsset(getAssets(), AppPref.primaryFontFamily));
        date.setTextSize(AppPref.primaryFontSize);
        date.setTextColor(AppPref.primaryFontColor);
        // Rebinding both grids lets their visible items pick up the current settings.
        adapter.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
        batteryText.setTypeface(Typeface.createFromAsset(getAssets(), AppPref.primaryFontFamily));
        batteryText.setTextSize(AppPref.primaryFontSize);
        batteryText.setTextColor(AppPref.primaryFontColor);
    }

    @Override
    public void onShortcutAdded() {
        fetchShortcuts();
    }


    /**
     * Loads the app grid in three phases: the constructor, run on the calling UI thread, clears
     * the list, fetches the ResolveInfo list and sets isRunning; doInBackground loads each icon
     * and label off the UI thread and publishes one ListData at a time; onProgressUpdate appends
     * each one on the UI thread so the grid fills in item by item.
     */
    class addAllApps extends AsyncTask {
        List<ResolveInfo> list;

        addAllApps() {
            arrayList.clear();
            adapter.notifyDataSetChanged();

            apps = new Apps(NewHome.this);
            list = apps.getAll();
            isRunning = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            for (ResolveInfo info : list) {
                Drawable ic = info.loadIcon(getPackageManager());
                String label = info.loadLabel(getPackageManager()).toString();
                String pakName = info.activityInfo.packageName;

                ListData data = new ListData(ic, label, pakName);
                publishProgress(data);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
            // Each publishProgress call passes exactly one item, so values[0] is the whole update.
            ListData data = (ListData) values[0];
            arrayList.add(data);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Clearing the flag here lets the next fetchApps call start a new load.
            isRunning = false;
        }
    }

    /**
     * Initialised when the activity is constructed, before onCreate, so it exists when onCreate
     * registers it; any add, install or remove event reloads both lists.
     */
    private BroadcastReceiver appsEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchApps();
            fetchShortcuts();
        }
    };

}
