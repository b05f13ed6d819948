/*
 * Holds the files of one kind and their names, in matching order, so a list position indexes both.
 * The adapter is bound to names when the view is created. The list stays empty until getData scans
 * storage, refills both lists and notifies the adapter.
 */
package com.syritec.kuaichuan.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.syritec.kuaichuan.activity.FileShareActivity;
import com.syritec.kuaichuan.bean.FileInfo;
import com.syritec.kuaichuan.utils.FileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's files of one kind, documents here; a tap offers to send the file.
 */
public class FilesFragment extends ListFragment {

    private final String fileType;
    private final List<FileInfo> files = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    /**
     * type is ignored; this constructor lists documents ("file").
     */
    public FilesFragment(int type) {
        this("file");
    }

    /**
     * Package-private, so the subclasses choose the kind: image, music or video.
     */
    FilesFragment(String fileType) {
        this.fileType = fileType;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter shows names itself, so getData's in-place refill appears after
        // notifyDataSetChanged.
        setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        FileShareActivity activity = (FileShareActivity) getActivity();
        String path = files.get(position).getPath();
        // path is read now, so the callback sends the tapped file even if getData refills the
        // lists first.
        activity.fileDialog.show(names.get(position), view -> activity.shareFile(path));
    }

    public void getData() {
        files.clear();
        files.addAll(FileManager.getFiles(fileType));
        names.clear();
        for (FileInfo file : files) {
            names.add(file.getName());
        }
        // getData may run before the view exists. In that case there is no adapter yet, and
        // onViewCreated shows the filled names.
        if (getListAdapter() != null) {
            ((ArrayAdapter<?>) getListAdapter()).notifyDataSetChanged();
        }
    }
}
