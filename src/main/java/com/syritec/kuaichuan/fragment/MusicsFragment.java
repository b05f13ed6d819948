package com.syritec.kuaichuan.fragment;

/**
 * The phone's music files.
 */
public class MusicsFragment extends FilesFragment {

    public MusicsFragment(int type) {
        super("music");
    }
}
