/*
 * Binds launcher entries (icon, label, package) to grid cells. A tap starts the package's launch
 * intent, and a long press opens a popup for app info, adding a shortcut through Apps, or
 * uninstalling. The adapter keeps the list it is given, so the owner refills that list and the
 * adapter just reports its size and items. Icon size and text style are read from static AppPref
 * values each time a cell binds.
 */
package com.qualevel.prashant.onelauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {
    /**
     * The caller's list object itself, so it changes when the caller clears or refills it.
     */
    private ArrayList<ListData> arrayList;
    Apps apps;
    Context context;
    /**
     * The listener is static, so it is shared by every instance and the last setter wins. When set,
     * it is called right after the shortcut is added.
     */
    static MyListener myListener;

    public void setMyListener(MyListener listener) {
        MyListAdapter.myListener = listener;
    }

    MyListAdapter(Context context, ArrayList<ListData> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        // One Apps per adapter, used only by addToFavourite.
        apps = new Apps(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // create a new view
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_items, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        final ListData listData = arrayList.get(i);
        viewHolder.textView.setText(listData.label);
        viewHolder.imageView.setImageDrawable(listData.icon);
        viewHolder.imageView.requestLayout();
        // Width and height both come from AppPref.ICON_SIZE at bind time, so a new size appears
        // only when cells rebind.
        viewHolder.imageView.getLayoutParams().height = AppPref.ICON_SIZE;
        viewHolder.imageView.getLayoutParams().width = AppPref.ICON_SIZE;

        // Captured as final for the listeners below. Each bind sets new listeners on the holder,
        // replacing the ones from its previous row.
        final String pkg = listData.pkg;

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If getLaunchIntentForPackage gives null or the start fails, the catch shows the
                // exception text as a toast.
                try {
                    PackageManager packageManager = context.getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(pkg);
                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context,  e.toString(), Toast.LENGTH_SHORT).show();

                }


            }
        });

        viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showPopupMenu(view, pkg);
                // Returning true consumes the long press, so it does not also fire the click.
                return true;
            }
        });

        viewHolder.textView.setTypeface(AppPref.getTypeface(AppPref.primaryFontFamily));
        viewHolder.textView.setTextColor(AppPref.primaryFontColor);
        viewHolder.textView.setTextSize(AppPref.primaryFontSize);

    }


    /**
     * Inflates R.menu.popup and routes the chosen item to one of the three package actions.
     */
    private void showPopupMenu(View anchor, final String pkg) {

        PopupMenu popupMenu = new PopupMenu(context, anchor);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        Menu menu = popupMenu.getMenu();
        menuInflater.inflate(R.menu.popup, menu);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_info:
                        openAppInfo(pkg);
                        break;
                    case R.id.item_addFav:
                        addToFavourite(pkg);
                        // Runs only after addShortcut returns, and only if a listener has been
                        // set.
                        if (myListener != null) {
                            myListener.onShortcutAdded();
                        }
                        break;
                    case R.id.item_uninstall:
                        uninstall(pkg);
                        break;
                }
                // Returning false leaves the item unconsumed; the chosen action has already run.
                return false;
            }
        });
        popupMenu.show();
    }

    private void uninstall(String pkg) {
        // The package becomes a package: URI, so "com.example.notes" gives
        // "package:com.example.notes".
        Intent i = new Intent(Intent.ACTION_DELETE);
        i.setData(Uri.parse("package:"+pkg));
        context.startActivity(i);
    }

    private void openAppInfo(String pkg) {

        // Uses the same package: URI form as uninstall to open that app's settings page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:"+pkg));
        context.startActivity(intent);
    }


    private void addToFavourite(String pkg) {
        apps.addShortcut(pkg);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * Looks up the icon, label and click target once per inflated cell so each bind can reuse
     * them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public LinearLayout itemLayout;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.ic_app_icon);
            textView = v.findViewById(R.id.ic_app_label);
            itemLayout = v.findViewById(R.id.linearLayout);
        }
    }


}
