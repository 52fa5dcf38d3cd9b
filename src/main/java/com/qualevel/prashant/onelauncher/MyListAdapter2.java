/*
 * Binds favourite shortcut entries to cells of the same item layout and launches the package on
 * tap. Its long-press popup offers only removal, which deletes the stored shortcut through Apps
 * and drops the row from the list shared with the caller. Icon size and text style come from
 * static AppPref values read at bind time.
 */
package com.qualevel.prashant.onelauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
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

public class MyListAdapter2 extends RecyclerView.Adapter<MyListAdapter2.ViewHolder> {
    private ArrayList<ListData> arrayList;
    Apps apps;
    Context context;


    MyListAdapter2(Context context, ArrayList<ListData> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        // One Apps per adapter, used only to remove shortcuts.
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
    public void onBindViewHolder(ViewHolder viewHolder, final int pos) {

        final ListData listData = arrayList.get(pos);
        viewHolder.textView.setText(listData.label);
        // This Exo typeface is replaced by the AppPref typeface set at the end of this method.
        viewHolder.textView.setTypeface(Typeface.createFromAsset(context.getAssets(), AppData.EXO_REG));
        viewHolder.imageView.setImageDrawable(listData.icon);
        viewHolder.imageView.requestLayout();
        // Icon width and height both follow AppPref.ICON_SIZE at bind time.
        viewHolder.imageView.getLayoutParams().height = AppPref.ICON_SIZE;
        viewHolder.imageView.getLayoutParams().width = AppPref.ICON_SIZE;
        final String pkg = listData.pkg;


        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getLaunchIntentForPackage returns null for a package that is gone or has no
                // launcher entry. That case and any start failure land in the catch and show a toast.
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
                // pos is the adapter position captured at this bind. It stays accurate because
                // every removal calls notifyDataSetChanged, which rebinds all visible cells.
                showPopupMenu(view, pkg, pos);
                return true;
            }
        });
        viewHolder.textView.setTypeface(AppPref.getTypeface(AppPref.primaryFontFamily));
        viewHolder.textView.setTextColor(AppPref.primaryFontColor);
        viewHolder.textView.setTextSize(AppPref.primaryFontSize);

    }


    private void showPopupMenu(View anchor, final String pkg, final int pos) {

        PopupMenu popupMenu = new PopupMenu(context, anchor);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        Menu menu = popupMenu.getMenu();
        // R.menu.popup2 is inflated, and only its remove item is handled.
        menuInflater.inflate(R.menu.popup2, menu);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_remove:
                        removeFav(pkg, pos);
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Deletes the stored shortcut first, then the row. A pos of -1 still removes the shortcut but
     * leaves the list alone. For example, removing pos 1 from [A, B, C] leaves [A, C], and C
     * rebinds with pos 1.
     */
    private void removeFav(String pkg, int pos) {
        apps.removeShortcut(pkg);
        if (pos != -1) {
            arrayList.remove(pos);
            // A full refresh rebinds every cell so each long-press listener gets its shifted
            // position.
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * Static, so holders keep no reference to the adapter; they only cache three child views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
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
