/*
 * Lists the apps that have a launcher entry, sorted by label, and keeps a set of shortcut package
 * names in the private preferences file apps101. The constructor and refresh both run fetchApps,
 * which rebuilds the sorted list and the set of installed package names. The position accessors
 * index into that list, so valid positions run from 0 to getCount() minus 1 and can change after a
 * refresh. Reading the shortcuts drops any package that is not in the last fetched list.
 */
package com.qualevel.prashant.onelauncher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Apps {

    public static final String KEY_SHORTCUT ="shortcut";


    public static final String KEY_SP = "apps101";
    SharedPreferences sp;
    Context context;
    /**
     * Launcher activities from the last fetch, in label order.
     */
    List<ResolveInfo> list;
    Intent intent;
    PackageManager packageManager;
    /**
     * Package names from list, used to prune stale shortcuts.
     */
    Set<String> allSet;

    public Apps(Context context) {
        this.context = context;
        sp=context.getSharedPreferences(KEY_SP,Context.MODE_PRIVATE);
        // Matches activities that declare MAIN with the LAUNCHER category, that is, the apps a
        // home screen shows.
        intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager = context.getPackageManager();
        fetchApps();
    }

    private void fetchApps() {
        list = packageManager.queryIntentActivities(intent, 0);
        allSet=new HashSet<String>();
        allSet.clear();

        Collections.sort(list, new Comparator<ResolveInfo>() {
            @Override
            public int compare(ResolveInfo lhs, ResolveInfo rhs) {
                // String.compareTo is case-sensitive, so a label "Zoom" sorts before "camera";
                // labels are loaded again on each comparison.
                return (lhs.loadLabel(packageManager).toString().compareTo(rhs.loadLabel(packageManager).toString()));
            }
        });

        for (ResolveInfo r : list) {
            String p = r.activityInfo.packageName;
            allSet.add(p);
        }
    }

    public List<ResolveInfo> getAll() {
        return list;
    }

    /**
     * Returns the last launcher entry whose package matches; with no match it falls back to the
     * first entry, which throws if the list is empty.
     */
    public ResolveInfo getDetail(String packageName) {
        ResolveInfo d = null;
        for (ResolveInfo detail : list) {
            if (detail.activityInfo.packageName.equals(packageName)) {
                d = detail;
            }
        }
        if (d == null) {
            return list.get(0);
        }
        else {
            return d;
        }
    }


    public ResolveInfo getAtAppPosition(int position) {
        return list.get(position);
    }

    public SharedPreferences getSp() {
        return sp;
    }

   
    public int getCount() {
        return list.size();
    }

    public Drawable getIconAtPosition(int position) {
        ResolveInfo info = list.get(position);
        return info.loadIcon(packageManager);
    }

    public String getLabelAtPosition(int position) {
        ResolveInfo info = list.get(position);
        return info.loadLabel(packageManager).toString();
    }

    public String getPkgAtPosition(int position) {
        ResolveInfo info = list.get(position);
        return info.activityInfo.packageName;
    }

    public void refresh() {
        fetchApps();
    }
    
    // Methods for Shortcuts

    public void addShortcut(String pkg) {
        SharedPreferences.Editor editor=sp.edit();
        editor.clear();

        // The stored set is read, the package is added, and the whole set is written back; adding
        // a package that is already there leaves the set unchanged.
        Set<String> set=sp.getStringSet(KEY_SHORTCUT,new HashSet<String>());
        set.add(pkg);

        editor.putStringSet(KEY_SHORTCUT,set);
        editor.commit();
        Toast.makeText(context, "Shortcut added successfully.", Toast.LENGTH_SHORT).show();
    }


    /**
     * Returns only the shortcuts still in allSet and stores that pruned set; installs or removals
     * count only after refresh.
     */
    public Set<String> getAllShortcuts() {
        filterShortcuts();
        Set<String> set=sp.getStringSet(KEY_SHORTCUT,new HashSet<String>());
        SharedPreferences.Editor editor=sp.edit();
        editor.clear();
        set.retainAll(allSet);
        editor.putStringSet(KEY_SHORTCUT,set);
        editor.commit();
        return set;
    }

    public void filterShortcuts() {
        Set<String> set=sp.getStringSet(KEY_SHORTCUT,new HashSet<String>());
        set.retainAll(allSet);
        SharedPreferences.Editor editor=sp.edit();
        editor.clear();
        editor.putStringSet(KEY_SHORTCUT,set);
        editor.commit();
    }


    public void removeShortcut(String pkg) {
        Set<String> set=sp.getStringSet(KEY_SHORTCUT,new HashSet<String>());
        set.remove(pkg);
        SharedPreferences.Editor editor=sp.edit();
        editor.clear();
        editor.putStringSet(KEY_SHORTCUT,set);
        editor.commit();
        Toast.makeText(context,"Shortcut Removed",Toast.LENGTH_SHORT).show();
    }
}
