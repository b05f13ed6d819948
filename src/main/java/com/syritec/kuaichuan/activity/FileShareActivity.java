/*
 * Runs the sending side of a local-network share session. Five tabbed fragments list apps, images,
 * videos, music and files, and a horizontal strip shows the devices in the session. The share
 * methods announce chosen items to each peer over UDP port 2425, and file bytes then go out
 * through NetTcpFileSendThread. infos is the shared state: initView adds this device's entry,
 * bindView adds the peer from the launching intent, processMessage removes peers that leave, and
 * every send loop skips index 0. bindView opens a handshake with command 5 or 6, processMessage
 * completes it on 6 or 8 by setting connectStatus, and the 10 s timer started in initView closes
 * the page if that never happens; finish tells the remaining peers the session is over and tears
 * down the network helper.
 */
package com.syritec.kuaichuan.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.syritec.tongbu.R;
import com.syritec.tongbu.adapter.DeviceAdapter;
import com.syritec.kuaichuan.adapter.ViewPagerAdapter;
import com.syritec.tongbu.base.KuaiChuanBaseActivity;
import com.syritec.kuaichuan.bean.AppInfo;
import com.syritec.kuaichuan.bean.FileInfo;
import com.syritec.tongbu.bean.ShareMessage;
import com.syritec.tongbu.bean.UserInfo;
import com.syritec.kuaichuan.dialog.FileDialog;
import com.syritec.kuaichuan.fragment.AppsFragment;
import com.syritec.kuaichuan.fragment.FilesFragment;
import com.syritec.kuaichuan.fragment.ImagesFragment;
import com.syritec.kuaichuan.fragment.MusicsFragment;
import com.syritec.kuaichuan.fragment.VideosFragment;
import com.syritec.kuaichuan.net.NetTcpFileSendThread;
import com.syritec.kuaichuan.utils.DateUtils;
import com.syritec.kuaichuan.utils.DeviceUtil;
import com.syritec.kuaichuan.utils.FileManager;
import com.syritec.kuaichuan.utils.IpMessageProtocol;
import com.syritec.tongbu.activity.ShareTransferActivity;
import com.snmi.baselibrary.utils.ApiUtils;
import com.snmi.lib.okpermission.PermissionLauncher;

import java.io.File;
import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileShareActivity extends KuaiChuanBaseActivity {

    public static final String TAG = "shareTagHAHHA";
    /**
     * Both storage permissions are requested together by getPermissions, but only the first one is
     * checked before asking.
     */
    private static String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.ll_connect)
    LinearLayout llConnect;
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.rv_devices)
    RecyclerView rvDevices;
    @BindView(R.id.tv_connect)
    TextView tvConnect;


    /**
     * These four are kept as fields, unlike the apps fragment, because getData reloads exactly
     * these four.
     */
    private ImagesFragment imagesFragment;
    private VideosFragment videosFragment;
    private MusicsFragment musicsFragment;
    private FilesFragment filesFragment;

    private WifiMonitorReceiver mWifiReceiver;
    /**
     * Starts at 0 and becomes 1 when processMessage handles command 6 or 8. The timer's onFinish
     * closes the page unless it is 1. No code here sets it back to 0.
     */
    private int connectStatus = 0;
    /**
     * Own alias (the device model) and the fixed group "android", set in initView. They go into
     * every outgoing protocol message as sender name and sender host.
     */
    private String selfName, selfGroup;

    private DeviceAdapter deviceAdapter;
    /**
     * This initialiser runs when the object is constructed, so it refers to this activity even
     * before onCreate.
     */
    private Context mContext = this;
    /**
     * Tab titles in the same order as fragmentList (apps, images, videos, music, files);
     * ViewPagerAdapter pairs titles and fragments by position.
     */
    private String[] titles = new String[]{
            "应用",
            "图片",
            "视频",
            "音乐",
            "文件"
    };
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Session members. initView adds this device's own entry and bindView adds the peer. The send
     * loops and finish skip index 0 as the own entry, and case 9 treats a size of 1 as no peers
     * left. The same list backs deviceAdapter and is passed to ShareTransferActivity.
     */
    private List<UserInfo> infos = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_share;
    }

    @Override
    public void initView() {
        ApiUtils.report("shanchuan_transfer_page");
        // Starts the 10 s handshake deadline before any handshake message is sent; onDestroy
        // cancels it.
        timer.start();
        EventBus.getDefault().register(this);
        imagesFragment = new ImagesFragment(1);
        videosFragment = new VideosFragment(1);
        musicsFragment = new MusicsFragment(1);
        filesFragment = new FilesFragment(1);
        fragmentList.add(new AppsFragment(1));
        fragmentList.add(imagesFragment);
        fragmentList.add(videosFragment);
        fragmentList.add(musicsFragment);
        fragmentList.add(filesFragment);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(viewPagerAdapter);
        // The limit equals the page count (5), so every fragment stays alive while swiping and
        // getData can reach all of them.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        tabs.setupWithViewPager(viewPager);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // permitAll lifts StrictMode checks on this thread. As a result, the main-thread
            // InetAddress.getByName lookups and UDP sends in this class are not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        selfName = DeviceUtil.getSystemModel();
        selfGroup = "android";
        UserInfo info = new UserInfo();
        info.setAlias(selfName);
        info.setGroupName(selfGroup);
        // Comes from getIPAddress, so this is null when no non-loopback IPv4 address is found.
        info.setIp(getIPAddress());
        infos.add(info);
    }

    @Override
    public void bindView() {
        // With type 0, the peer is sent a connect request (command 5). Any other value replies
        // with connect success (command 6), which a peer running processMessage answers with
        // command 8.
        int type = getIntent().getIntExtra("type", 0);
        UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("info");
        infos.add(userInfo);
        if (type == 0) {
            IpMessageProtocol ipMessageProtocol = new IpMessageProtocol();
            ipMessageProtocol.setVersion("1");
            ipMessageProtocol.setSenderName(selfName);
            ipMessageProtocol.setSenderHost(selfGroup);
            // connect request
            ipMessageProtocol.setCommandNo(5);
            ipMessageProtocol.setAdditionalSection("请求连接");
            InetAddress address = null;
            // Nothing is sent when the extra is missing or its IP is empty. An unresolvable host
            // is only logged, and then the timer eventually closes the page.
            if (userInfo != null) {
                try {
                    if (userInfo.getIp() != null && !userInfo.getIp().equals("")) {
                        address = InetAddress.getByName(userInfo.getIp());
                        netThreadHelper.sendUdpData(ipMessageProtocol.getProtocolString(), address, 2425);
                    }
                } catch (UnknownHostException e) {
                    Log.e("shareTag", "发送地址有误");
                }
            }
        } else {
            IpMessageProtocol ipMessageProtocol = new IpMessageProtocol();
            ipMessageProtocol.setVersion("1");
            ipMessageProtocol.setSenderName(selfName);
            ipMessageProtocol.setSenderHost(selfGroup);
            // connect success
            ipMessageProtocol.setCommandNo(6);
            ipMessageProtocol.setAdditionalSection("连接成功");
            InetAddress address = null;
            if (userInfo != null) {
                try {
                    if (userInfo.getIp() != null && !userInfo.getIp().equals("")) {
                        address = InetAddress.getByName(userInfo.getIp());
                        netThreadHelper.sendUdpData(ipMessageProtocol.getProtocolString(), address, 2425);
                    }
                } catch (UnknownHostException e) {
                    Log.e("shareTag", "发送地址有误");
                }
            }
        }
        // Horizontal strip of session devices, drawn from infos; removals in case 9 appear after
        // updateList.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvDevices.setLayoutManager(layoutManager);
        deviceAdapter = new DeviceAdapter(mContext, infos);
        rvDevices.setAdapter(deviceAdapter);
        // Opens the transfer history screen with the current member list as the "users" extra.
        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FileShareActivity.this, ShareTransferActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("users", (Serializable) infos);
                intent.putExtras(bundle);
                FileShareActivity.this.startActivity(intent);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void processMessage(Message msg) {
        // Dispatches on msg.what, which carries the protocol command number. Cases 1, 2, 3, 5 and
        // 32 are only logged.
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
            case 5:
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT");
                break;
            // The peer accepted: this shows the connected layout and sets connectStatus so the
            // timer will not close the page. It then answers command 8 to the sender in msg.obj.
            // For example, the side that sent 5 receives 6 here and replies 8, and the side that
            // sent 6 receives that 8 in case 8.
            case 6: {
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_SUCCESS");
                ApiUtils.report("shanchuan_connect_head_success");
                UserInfo userInfo = (UserInfo) msg.obj;
                tvConnect.setVisibility(View.GONE);
                llConnect.setVisibility(View.VISIBLE);
                connectStatus = 1;
                IpMessageProtocol ipMessageProtocol = new IpMessageProtocol();
                ipMessageProtocol.setVersion("1");
                ipMessageProtocol.setSenderName(selfName);
                ipMessageProtocol.setSenderHost(selfGroup);
                // confirm the connection
                ipMessageProtocol.setCommandNo(8);
                ipMessageProtocol.setAdditionalSection("确认连接成功");
                InetAddress address = null;
                try {
                    // The lookup uses the IP of the UserInfo carried in msg.obj, not an entry from
                    // infos.
                    address = InetAddress.getByName(userInfo.getIp());
                } catch (UnknownHostException e) {
                    Log.e("MyFeiGeChatActivity", "发送地址有误");
                }
                netThreadHelper.sendUdpData(ipMessageProtocol.getProtocolString(), address, 2425);

                break;
            }
            // The peer reports busy: a toast is shown, and the page closes after 3 s. The wait
            // runs on a new thread so the UI thread is not blocked, which is why finish posts its
            // own toast through runOnUiThread.
            case 7: {
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_FAIL");
                ApiUtils.report("shanchuan_connect_head_fail");
                Toast.makeText(mContext, "对方忙，请稍后再试", Toast.LENGTH_SHORT).show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                }).start();


                break;
            }
            // Second half of the handshake: the same UI switch and status as case 6, with no reply
            // sent.
            case 8: {
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_AFFIRM_SUCCESS");
                tvConnect.setVisibility(View.GONE);
                llConnect.setVisibility(View.VISIBLE);
                connectStatus = 1;

                break;
            }
            // A peer left, so every entry with its IP is removed. If only the own entry remains
            // (size 1), the session is over: shareMessages is cleared and the page closes.
            // Otherwise the device strip is refreshed with the shorter list.
            case 9: {
                Log.i(TAG, "IpMessageConst.IPMSG_CONNECT_EXIT");
                UserInfo userInfo = (UserInfo) msg.obj;
                for (int i = 0; i < infos.size(); i++) {
                    if (userInfo.getIp().equals(infos.get(i).getIp())) {
                        infos.remove(i);
                    }
                }
                if (infos.size() == 1) {
                    Toast.makeText(mContext, "断开连接", Toast.LENGTH_SHORT).show();
                    shareMessages.clear();
                    finish();
                } else {
                    deviceAdapter.updateList(infos);
                }
                break;
            }
            case 32:
                Log.i(TAG, "IpMessageConst.IPMSG_SENDMSG");
                break;
            // Receive-complete notice, where arg1 holds the file count; for example, arg1 = 3
            // shows "3个文件接受完成".
            case 9999:
                Toast.makeText(mContext, msg.arg1 + "个文件接受完成", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Walks every interface and every address in enumeration order. It returns the textual form of
     * the first IPv4 address that is not loopback, so with several IPv4 interfaces the first one
     * listed wins. It returns null on SocketException or when nothing matches.
     */
    public String getIPAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumeration = networkInterface.getInetAddresses(); enumeration.hasMoreElements(); ) {
                    InetAddress inetAddress = enumeration.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;

    }

    @Override
    public void finish() {
        super.finish();
        if (netThreadHelper.isConnect) {
            // Posted to the UI thread because finish is also reached from the worker threads
            // started in case 7 and by the timer.
            runOnUiThread(() -> Toast.makeText(mContext, "断开连接", Toast.LENGTH_SHORT).show());
            netThreadHelper.isConnect = false;
            shareMessages.clear();
            IpMessageProtocol ipMessageProtocol = new IpMessageProtocol();
            ipMessageProtocol.setVersion("1");
            ipMessageProtocol.setSenderName(selfName);
            ipMessageProtocol.setSenderHost(selfGroup);
            // exit the connection
            ipMessageProtocol.setCommandNo(9);
            ipMessageProtocol.setAdditionalSection("退出连接");
            // Sends command 9 to every member except index 0, the own entry, so each peer can drop
            // this device in its own case 9.
            for (int i = 0; i < infos.size(); i++) {
                if (i != 0) {
                    InetAddress address = null;
                    try {
                        address = InetAddress.getByName(infos.get(i).getIp());
                    } catch (UnknownHostException e) {
                        Log.e("MyFeiGeChatActivity", "发送地址有误");
                    }
                    netThreadHelper.sendUdpData(ipMessageProtocol.getProtocolString(), address, 2425);
                }
            }
        }
        // These run whether or not a session was active. The empty UserInfo posted afterwards
        // reaches whatever EventBus subscribers are registered for that type.
        netThreadHelper.noticeOffline();
        netThreadHelper.disconnectSocket();
        EventBus.getDefault().post(new UserInfo());
    }

    /**
     * Sends the files in filePaths (separated by "\0") to every connected device except this one.
     */
    public void shareFile(String filePaths) {
        ApiUtils.report("shanchuan_all_transfer");
        // With null or empty input, nothing is sent or recorded, but the transfer screen still
        // opens below.
        if (null != filePaths && !filePaths.equals("") && filePaths.length() > 0) {
            for (int j = 0; j < infos.size(); j++) {
                if (j != 0) {
                    // The split is redone for each peer. For example, "/a/x.jpg\0/a/y.mp3" gives
                    // two paths, and both are announced and sent to every peer.
                    String[] filePathsArray = filePaths.split("\0");
                    IpMessageProtocol ipmsgSendMsg = new IpMessageProtocol();
                    ipmsgSendMsg.setVersion("1");
                    // send message with file attachment
                    ipmsgSendMsg.setCommandNo(2097184);
                    ipmsgSendMsg.setSenderName(selfName);
                    ipmsgSendMsg.setSenderHost(selfGroup);
                    StringBuffer sb = new StringBuffer();
                    for (String filePath : filePathsArray) {
                        File file = new File(filePath);
                        // Missing files are left out of the announcement and the history, but they
                        // stay in filePathsArray, which is handed to the TCP thread.
                        if (file.exists()) {
                            // Each entry is "0:name:sizeHex:mtimeHex:1:" followed by a character
                            // of code 7. For example, a 255-byte a.jpg with lastModified 4096
                            // gives "0:a.jpg:ff:1000:1:" plus that character.
                            sb.append("0:");
                            sb.append(file.getName() + ":");
                            sb.append(Long.toHexString(file.length()) + ":");
                            sb.append(Long.toHexString(file.lastModified()) + ":");
                            sb.append("1:");
                            sb.append(new String(new byte[]{7}));
                            // The id is one more than the stored record count. Because it is
                            // re-queried per file, consecutive inserts get n+1, n+2 and so on. One
                            // record is written per file per peer, so 2 files to 2 peers make 4
                            // records.
                            List<ShareMessage> allList = dbManager.queryMessageList();
                            ShareMessage shareMessage = new ShareMessage();
                            shareMessage.setId(allList.size() + 1);
                            shareMessage.setFileName(file.getName());
                            shareMessage.setFilePath(file.getAbsolutePath());
                            shareMessage.setFileSize(file.length());
                            shareMessage.setShareUser(infos.get(j).getAlias());
                            shareMessage.setShareStatus(2);
                            shareMessage.setShareTime(DateUtils.getStringDate());
                            shareMessage.setSchedule(100);
                            shareMessage.setFileType(FileManager.getFileTypeStr(file.getAbsolutePath()));
                            // Prepended so the in-memory list stays newest first; the same record
                            // also goes to the database.
                            shareMessages.add(0, shareMessage);
                            dbManager.insertMessage(shareMessage);
                        }

                    }
                    // The joined entries are wrapped in "\0" on both sides to form the message's
                    // additional section.
                    ipmsgSendMsg.setAdditionalSection("\0" + sb.toString() + "\0");
                    InetAddress address = null;
                    try {
                        address = InetAddress.getByName(infos.get(j).getIp());
                    } catch (UnknownHostException e) {
                        Log.e("MyFeiGeChatActivity", "发送地址有误");
                    }
                    // Only a peer whose IP resolved gets the UDP announcement. That is followed by
                    // a new NetTcpFileSendThread per peer, given the full path list.
                    if (address != null && filePathsArray.length > 0) {
                        netThreadHelper.sendUdpData(ipmsgSendMsg.getProtocolString(), address, 2425);
                        new Thread(new NetTcpFileSendThread(filePathsArray)).start();

                    }

                }
            }
        }
        Intent intent = new Intent(mContext, ShareTransferActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("users", (Serializable) infos);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Same flow as shareFile, but for installed apps. The announcement and history come from
     * appInfos, naming each entry appName + ".apk" (e.g. "Notes.apk") with that file's size and
     * time, and setting shareType 0. The TCP thread instead gets apkFilePaths split on "\0". When
     * appInfos is null or empty, nothing is sent, but the transfer screen still opens.
     */
    public void shareApkFile(String apkFilePaths, List<AppInfo> appInfos) {
        ApiUtils.report("shanchuan_all_transfer");
        if (appInfos != null && appInfos.size() > 0) {
            for (int j = 0; j < infos.size(); j++) {
                if (j != 0) {
                    IpMessageProtocol ipmsgSendMsg = new IpMessageProtocol();
                    ipmsgSendMsg.setVersion("1");
                    // send message with file attachment
                    ipmsgSendMsg.setCommandNo(2097184);
                    ipmsgSendMsg.setSenderName(selfName);
                    ipmsgSendMsg.setSenderHost(selfGroup);
                    String[] filePathsArray = apkFilePaths.split("\0");
                    StringBuffer sb = new StringBuffer();
                    for (AppInfo appInfo : appInfos) {
                        String path = appInfo.getFilePath();
                        String name = appInfo.getAppName() + ".apk";
                        File file = new File(path);
                        if (file.exists()) {
                            sb.append("0:");
                            sb.append(name + ":");
                            sb.append(Long.toHexString(file.length()) + ":");
                            sb.append(Long.toHexString(file.lastModified()) + ":");
                            sb.append("1:");
                            sb.append(new String(new byte[]{7}));
                            List<ShareMessage> allList = dbManager.queryMessageList();
                            ShareMessage shareMessage = new ShareMessage();
                            shareMessage.setId(allList.size() + 1);
                            shareMessage.setFileName(name);
                            shareMessage.setFilePath(file.getAbsolutePath());
                            shareMessage.setFileSize(file.length());
                            shareMessage.setShareUser(infos.get(j).getAlias());
                            shareMessage.setShareStatus(2);
                            shareMessage.setShareTime(DateUtils.getStringDate());
                            shareMessage.setSchedule(100);
                            shareMessage.setFileType(FileManager.getFileTypeStr(file.getAbsolutePath()));
                            shareMessage.setShareType(0);
                            shareMessages.add(0, shareMessage);
                            dbManager.insertMessage(shareMessage);
                        }
                    }
                    ipmsgSendMsg.setAdditionalSection("\0" + sb.toString() + "\0");
                    InetAddress address = null;
                    try {
                        address = InetAddress.getByName(infos.get(j).getIp());
                    } catch (UnknownHostException e) {
                        Log.e("MyFeiGeChatActivity", "发送地址有误");
                    }
                    if (address != null && filePathsArray.length > 0) {
                        netThreadHelper.sendUdpData(ipmsgSendMsg.getProtocolString(), address, 2425);
                        new Thread(new NetTcpFileSendThread(filePathsArray)).start();
                    }
                }
            }
        }
        Intent intent = new Intent(mContext, ShareTransferActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("users", (Serializable) infos);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Sends contact entries rather than file bytes. Each peer gets one UDP message whose entries
     * are "name:path:" plus a code-7 character, and no TCP thread starts. Entries are not checked
     * on disk, and each is recorded with file type "linkman" and no size.
     */
    public void shareLinkMan(List<FileInfo> fileInfoList) {
        if (fileInfoList != null && fileInfoList.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                if (i != 0) {
                    IpMessageProtocol ipMessageProtocol = new IpMessageProtocol();
                    ipMessageProtocol.setVersion("1");
                    // send contacts
                    ipMessageProtocol.setCommandNo(5242912);
                    ipMessageProtocol.setSenderName(selfName);
                    ipMessageProtocol.setSenderHost(selfGroup);
                    StringBuffer stringBuffer = new StringBuffer();
                    for (FileInfo fileInfo : fileInfoList) {
                        stringBuffer.append(fileInfo.getName() + ":");
                        stringBuffer.append(fileInfo.getPath() + ":");
                        stringBuffer.append(new String(new byte[]{7}));

                        List<ShareMessage> allList = dbManager.queryMessageList();
                        ShareMessage shareMessage = new ShareMessage();
                        shareMessage.setId(allList.size() + 1);
                        shareMessage.setFileName(fileInfo.getName());
                        shareMessage.setFilePath(fileInfo.getPath());
                        shareMessage.setShareUser(infos.get(i).getAlias());
                        shareMessage.setShareStatus(2);
                        shareMessage.setShareTime(DateUtils.getStringDate());
                        shareMessage.setSchedule(100);
                        shareMessage.setFileType("linkman");
                        shareMessage.setShareType(0);
                        shareMessages.add(0, shareMessage);
                        dbManager.insertMessage(shareMessage);


                    }
                    ipMessageProtocol.setAdditionalSection("\0" + stringBuffer.toString() + "\0");
                    InetAddress address = null;
                    try {
                        address = InetAddress.getByName(infos.get(i).getIp());

                    } catch (UnknownHostException e) {
                        Log.e("MyFeiGeChatActivity", "发送地址有误");
                    }
                    // A peer whose IP did not resolve gets no message, although its records were
                    // already written above.
                    if (address != null) {
                        netThreadHelper.sendUdpData(ipMessageProtocol.getProtocolString(), address, 2425);

                    }
                }
            }
        }
        Intent intent = new Intent(mContext, ShareTransferActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("users", (Serializable) infos);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Gives the handshake 10 s; the ticks are ignored. If neither case 6 nor case 8 has set
     * connectStatus to 1 by then, the open page shows an error and closes 3 s later.
     */
    CountDownTimer timer = new CountDownTimer(10 * 1000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // onFinish runs on the thread that started the timer, so the toast shows there; the
            // delayed finish comes from the worker thread.
            if (connectStatus != 1) {
                Toast.makeText(mContext, "连接失败，请检查网络是否正常", Toast.LENGTH_SHORT).show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                }).start();

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from calling finish on a destroyed page if the 10 s had not
        // yet run out.
        timer.cancel();
        // The receiver is only unregistered when registerWifiReceiver created it, since
        // unregistering a receiver that was never registered throws.
        if (mWifiReceiver != null) {
            unregisterReceiver(mWifiReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageFinish(ShareMessage message) {
        Log.i(TAG, "关闭页面");
        finish();
    }

    /**
     * On API 23 and up, this loads the media lists at once if write storage is granted. Otherwise
     * it requests both storage permissions with request code 101 and loads on grant; a denial
     * leaves the lists unloaded. Below 23, it loads directly.
     */
    public void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                getData();
            } else {
                new PermissionLauncher()
                        .with(this, 101)
                        .granted(() -> {
                            getData();
                        })
                        .denied(rejectPermissionList -> {

                        })
                        .request(permissions, new String[]{"需要存储权限"}, new String[]{"存储权限用于读取手机上的图片、视频、音乐和文件。"});

            }
        } else {
            getData();
        }

    }

    /**
     * Reloads the four media fragments but not the apps fragment. initView must already have
     * created them, or these fields are null.
     */
    public void getData() {
        imagesFragment.getData();
        musicsFragment.getData();
        videosFragment.getData();
        filesFragment.getData();
    }


    /**
     * Reacts to wifi network-state broadcasts by reading their NetworkInfo extra. It is only
     * active after registerWifiReceiver.
     */
    private class WifiMonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (wifiInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {

                }
            }
        }
    }

    /**
     * The filter covers network state, wifi on/off and connectivity changes, though onReceive only
     * examines the network-state action.
     */
    private void registerWifiReceiver() {
        mWifiReceiver = new WifiMonitorReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mWifiReceiver, filter);
    }

    @Override
    protected void onResume() {
        // Each resume replaces the inherited fileDialog with a new FileDialog for this context
        // before super.onResume runs.
        fileDialog = new FileDialog(mContext);
        super.onResume();

    }

}
