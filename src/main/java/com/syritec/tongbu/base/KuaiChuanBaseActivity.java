package com.syritec.tongbu.base;

import android.os.Bundle;
import android.os.Message;

import com.syritec.kuaichuan.dialog.FileDialog;
import com.syritec.kuaichuan.net.NetThreadHelper;
import com.syritec.tongbu.bean.ShareMessage;
import com.syritec.tongbu.db.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of the transfer module. From its creation on, and again each time it comes back to the
 * front, it is the one that gets NetThreadHelper's messages, on the main thread.
 */
public abstract class KuaiChuanBaseActivity extends BaseActivity {

    /** The transfers of this session, shared by all screens, newest first. */
    public static final List<ShareMessage> shareMessages = new ArrayList<>();

    public NetThreadHelper netThreadHelper = NetThreadHelper.getInstance();
    public DBManager dbManager;
    public FileDialog fileDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dbManager = DBManager.getInstance(this);
        netThreadHelper.setActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        netThreadHelper.setActivity(this);
    }

    public abstract void processMessage(Message msg);
}
