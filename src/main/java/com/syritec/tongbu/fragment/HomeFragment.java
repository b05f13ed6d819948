/*
 * Shows counts of image, video, music and document files in one text view. Creating the view asks
 * the hosting MainActivity for permissions, and getData fills in the text. getData must run after
 * onViewCreated, since tvCount is set there.
 */
package com.syritec.tongbu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syritec.kuaichuan.utils.FileManager;
import com.syritec.tongbu.R;
import com.syritec.tongbu.activity.MainActivity;

/**
 * Shows how many images, videos, music and document files the phone holds, once storage may be
 * read.
 */
public class HomeFragment extends Fragment {

    private TextView tvCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Casting assumes the host is MainActivity.
        tvCount = view.findViewById(R.id.tv_count);
        ((MainActivity) getActivity()).getPermissions();
    }

    public void getData() {
        // Each getFiles call builds a whole list only to read its size, on the calling thread.
        tvCount.setText("图片 " + FileManager.getFiles("image").size()
                + "\n视频 " + FileManager.getFiles("video").size()
                + "\n音乐 " + FileManager.getFiles("music").size()
                + "\n文档 " + FileManager.getFiles("file").size());
    }
}
