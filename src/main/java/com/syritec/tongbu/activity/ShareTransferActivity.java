/*
 * Shows a running transfer session. It has a horizontal strip of peer devices taken from the
 * "users" intent extra and a vertical list of transfer messages drawn from shareMessages.
 * processMessage handles incoming Message codes. Most codes are only logged. Code 9 removes the
 * leaving peer by IP and then either refreshes the device strip or ends the session. Code 999
 * redraws the transfer list from the same shareMessages object the adapter was given.
 */
package com.syritec.tongbu.activity;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syritec.tongbu.R;
import com.syritec.tongbu.adapter.DeviceAdapter;
import com.syritec.tongbu.adapter.TransferAdapter;
import com.syritec.tongbu.base.KuaiChuanBaseActivity;
import com.syritec.tongbu.bean.ShareMessage;
import com.syritec.tongbu.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareTransferActivity extends KuaiChuanBaseActivity {

    public static final String TAG = "daipanHAHHA";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rv_devices)
    RecyclerView rvDevices;
    @BindView(R.id.rv_record)
    RecyclerView rvRecord;
    private Context mContext = this;
    private List<UserInfo> infos = new ArrayList<>();
    private TransferAdapter transferAdapter;
    private DeviceAdapter deviceAdapter;

    @Override
    public void initView() {
        // The extra must hold an ArrayList of UserInfo, because it is cast to that type.
        infos = (ArrayList<UserInfo>) getIntent().getSerializableExtra("users");
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDevices.setLayoutManager(layoutManager);
        deviceAdapter = new DeviceAdapter(mContext, infos);
        rvDevices.setAdapter(deviceAdapter);

        // The adapter gets the shareMessages object itself, which is passed again in case 999 so
        // that progress changes to that list appear.
        transferAdapter = new TransferAdapter(mContext, shareMessages);
        rvRecord.setLayoutManager(new LinearLayoutManager(this));
        rvRecord.setAdapter(transferAdapter);
    }

    /**
     * Reads two hex digits per octet, so 0a000002 gives 10.0.0.2. A null input or any length other
     * than 8 gives an empty string, and a non-hex pair returns an empty string through the catch.
     */
    public static String hexToIp(String ip){
        try{
            StringBuffer sb =new StringBuffer();
            if(ip!=null&&ip.length()==8){
                for (int i = 0; i < 8; i += 2) {
                    if(i!=0){
                        sb.append('.');
                    }
                    sb.append(Integer.parseInt(ip.substring(i, i + 2), 16));
                }
            }
            return sb.toString();
        }catch (NumberFormatException e){
            return "";
        }
    }

    /**
     * Same conversion as hexToIp, with the same empty-string results.
     */
    public static String hexToIp2(String ip){
        try{
            StringBuffer sb =new StringBuffer();
            if(ip!=null&&ip.length()==8){
                for (int i = 0; i < 8; i += 2) {
                    if(i!=0){
                        sb.append('.');
                    }
                    sb.append(Integer.parseInt(ip.substring(i, i + 2), 16));
                }
            }
            return sb.toString();
        }catch (NumberFormatException e){
            return "";
        }
    }

    @Override
    public void bindView() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_transfer;
    }

    @Override
    public void processMessage(Message msg) {
        // Codes 1, 2, 3, 32, 5, 6 and 8 only log the constant name written in each line. Any code
        // without a case is ignored.
        switch (msg.what) {
            case 1:
                Log.i(TAG, "IpMessageConst.IPMSG_BR_ENTRY");
                break;
            case 2:
                Log.i(TAG, "IpMessageConst.IPMSG_BR_EXIT");
                break;
            case 3:
                Log.i(TAG, "IpMessageConst.IPMSG_ANSENTRY");
                break;
            case 32:
                Log.i(TAG, "IpMessageConst.IPMSG_SENDMSG");
                break;
            case 5:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT");
                break;
            case 6:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_SUCCESS");
                break;
            case 8:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_AFFIRM_SUCCESS");
                break;
            case 9:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_EXIT");
                // msg.obj must be the leaving UserInfo. Peers are matched by their IP string.
                UserInfo userInfo = (UserInfo) msg.obj;
                for (int i = 0; i < infos.size(); i++) {
                    if (userInfo.getIp().equals(infos.get(i).getIp())) {
                        infos.remove(i);
                    }
                }
                // When exactly one entry remains, the session ends: the message list is cleared,
                // the screen closes, and an empty ShareMessage is posted on the default EventBus.
                // Any other count, zero included, refreshes the device strip instead.
                if (infos.size() == 1) {
                    shareMessages.clear();
                    finish();
                    EventBus.getDefault().post(new ShareMessage());
                } else {
                    deviceAdapter.updateList(infos);
                }
                break;
            case 999:
                // refresh transfer progress
                transferAdapter.updateList(shareMessages);
                break;

        }
    }
}
