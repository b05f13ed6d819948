/*
 * The profile tab: a row opens ShareRecordActivity, and the VIP line and the version line are
 * filled in when the tab is shown again.
 */
package com.syritec.tongbu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.snmi.login.ui.utils.SharedPUtils;
import com.syritec.tongbu.R;
import com.syritec.tongbu.activity.MainActivity;
import com.syritec.tongbu.activity.ShareRecordActivity;

/**
 * The VIP state and the app version, read each time the tab is shown, and the way to the transfer
 * history.
 */
public class MineFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // The click handler is set when the view is created, so it works whether or not the tab
        // has been shown yet.
        view.findViewById(R.id.ll_record).setOnClickListener(v -> startActivity(new Intent(getContext(), ShareRecordActivity.class)));
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // onHiddenChanged fires only when a hide or show changes state, as FragmentTabAdapter does
        // on a switch, not when the fragment is first added. A tab that is visible at start
        // therefore keeps the layout's own text until it has been hidden and shown again.
        if (!hidden) {
            View view = getView();
            ((TextView) view.findViewById(R.id.tv_vip)).setText(SharedPUtils.getIsVip(getContext()) ? SharedPUtils.getVipName(getContext()) : "您还不是会员");
            ((TextView) view.findViewById(R.id.tv_version)).setText("版本 " + MainActivity.getAppVersion(getContext()));
        }
    }
}
