package com.syritec.kuaichuan.fragment;

/**
 * The phone's image files.
 */
public class ImagesFragment extends FilesFragment {

    public ImagesFragment(int type) {
        super("image");
    }
}
