/*
 * Shows the launcher's shortcuts as a four-column grid. The window is pinned to the bottom right,
 * spans the full screen width and half its height, and does not dim what lies behind it. Each
 * shortcut package from Apps is resolved to an icon, label and package name, wrapped in ListData
 * and added to the list the adapter shares. The list is rebuilt from scratch in onCreate and again
 * in every onResume, so the first start fills it twice.
 */
package com.qualevel.prashant.onelauncher;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FolderActivity extends AppCompatActivity {
    ArrayList<ListData> arrayList;
    RecyclerView recyclerView;
    DisplaySize ds;
    MyListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        ds = new DisplaySize(this, getWindowManager());
        // Any exception from the window setup is swallowed, and the grid is still built.
        try {
            getWindow().setGravity(Gravity.BOTTOM|Gravity.RIGHT);
            getWindow().setTitle("Favourite");
            // ds.h is halved with integer division; for example, 2341 pixels gives 1170.
            getWindow().setLayout(ds.w, ds.getHalfH());
            getWindow().setDimAmount(0.0f);
        }catch(Exception e){}

        arrayList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycleView2);
        recyclerView.setLayoutManager(getManager());
        // The adapter keeps this same list object, so fillRecycleView changes it in place and then
        // notifies.
        adapter = new MyListAdapter(this, arrayList);
        recyclerView.setAdapter(adapter);
        fillRecycleView();
    }

    private void fillRecycleView() {
        // Clearing first stops each onResume from appending duplicates of entries already shown.
        arrayList.clear();
        Apps apps = new Apps(this);
        for(String pkg : apps.getAllShortcuts()){
            ResolveInfo resolveInfo = apps.getDetail(pkg);
            Drawable icon = resolveInfo.loadIcon(getPackageManager());
            String label = resolveInfo.loadLabel(getPackageManager()).toString();
            // The package name comes from the resolved activity, not from the loop's pkg string.
            String appPkg = resolveInfo.activityInfo.packageName;
            ListData listData = new ListData(icon, label, appPkg);
            arrayList.add(listData);
            // The adapter is notified once per added entry, not once after the loop.
            adapter.notifyDataSetChanged();
        }

    }

    public RecyclerView.LayoutManager getManager(){
        return new GridLayoutManager(this, 4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fillRecycleView();
    }
}
