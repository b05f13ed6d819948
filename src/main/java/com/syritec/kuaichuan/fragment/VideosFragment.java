package com.syritec.kuaichuan.fragment;

/**
 * The phone's video files.
 */
public class VideosFragment extends FilesFragment {

    public VideosFragment(int type) {
        super("video");
    }
}
