/*
 * Fills the list from PackageManager when the view is created. apps and the adapter's names are
 * kept in the same order, so a tapped row's position indexes apps directly.
 */
package com.syritec.kuaichuan.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.syritec.kuaichuan.activity.FileShareActivity;
import com.syritec.kuaichuan.bean.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The installed apps by label; a tap offers to send the app's APK. As the share page's first tab,
 * it also asks for the storage that the other tabs list.
 */
public class AppsFragment extends ListFragment {

    private final List<AppInfo> apps = new ArrayList<>();

    /**
     * type is not kept, so every instance lists the same apps.
     */
    public AppsFragment(int type) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PackageManager pm = requireContext().getPackageManager();
        List<String> names = new ArrayList<>();
        // The view can be created again for the same fragment instance. Without this clear, the
        // entries would double.
        apps.clear();
        // The list comes in PackageManager's order and is not sorted by label.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            AppInfo app = new AppInfo();
            app.setAppName(info.loadLabel(pm).toString());
            // sourceDir is the base APK path, which is the file sent on tap.
            app.setFilePath(info.sourceDir);
            apps.add(app);
            names.add(app.getAppName());
        }
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        ((FileShareActivity) getActivity()).getPermissions();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        FileShareActivity activity = (FileShareActivity) getActivity();
        AppInfo app = apps.get(position);
        // The send callback runs only after the dialog's send button is pressed. The app goes
        // along as a one-item list next to its path.
        activity.fileDialog.show(app.getAppName(), view -> activity.shareApkFile(app.getFilePath(), Collections.singletonList(app)));
    }
}
