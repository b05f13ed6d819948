package com.syritec.tongbu.activity;

import android.content.Intent;
import android.os.Message;
import android.os.StrictMode;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syritec.kuaichuan.activity.FileShareActivity;
import com.syritec.tongbu.R;
import com.syritec.tongbu.adapter.DeviceAdapter;
import com.syritec.tongbu.base.KuaiChuanBaseActivity;
import com.syritec.tongbu.bean.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Finds the phones on the LAN by the UDP broadcast and lists them. Tapping one asks it to connect;
 * a phone that asks to connect opens the share page too.
 */
public class WiFiDirectActivity extends KuaiChuanBaseActivity {

    private DeviceAdapter deviceAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wifi_direct;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        // The UDP sends of this screen run on the main thread, as on the share page.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        RecyclerView rvDevices = findViewById(R.id.rv_devices);
        rvDevices.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new DeviceAdapter(this, netThreadHelper.getUsers());
        rvDevices.setAdapter(deviceAdapter);
        netThreadHelper.connectSocket();
    }

    @Override
    public void bindView() {
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        deviceAdapter.setOnItemClickListener(info -> openShare(0, info));
    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what) {
            case 1:
            case 2:
            case 3:
                deviceAdapter.updateList(netThreadHelper.getUsers());
                break;
            // A peer asks to connect.
            case 5:
                openShare(1, (UserInfo) msg.obj);
                break;
        }
    }

    /** type 0: this phone asks the peer to connect; type 1: it answers the peer's request. */
    private void openShare(int type, UserInfo info) {
        Intent intent = new Intent(this, FileShareActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("info", info);
        startActivity(intent);
    }

    /** The share page closed the sockets as it ended: bind and announce this phone again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFinish(UserInfo info) {
        netThreadHelper.connectSocket();
        deviceAdapter.updateList(netThreadHelper.getUsers());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        netThreadHelper.noticeOffline();
        netThreadHelper.disconnectSocket();
    }
}
