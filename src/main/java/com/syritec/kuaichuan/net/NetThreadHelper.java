package com.syritec.kuaichuan.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.blankj.utilcode.util.SPStaticUtils;
import com.syritec.kuaichuan.utils.DeviceUtil;
import com.syritec.kuaichuan.utils.IpMessageProtocol;
import com.syritec.tongbu.base.KuaiChuanBaseActivity;
import com.syritec.tongbu.bean.ShareMessage;
import com.syritec.tongbu.bean.UserInfo;
import com.syritec.tongbu.db.DBManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The UDP side of the transfer module, on port 2425: finds the phones on the LAN by broadcast,
 * answers them, and hands every message to the screen in front as Message(what = command,
 * obj = the sender with its IP). The broadcast address is the "broadcast_ip" setting.
 */
public class NetThreadHelper {

    private static final String TAG = "NetThreadHelper";
    private static final NetThreadHelper instance = new NetThreadHelper();

    /** True while a share session is connected; a connect request is then answered busy (7). */
    public volatile boolean isConnect;
    private final List<UserInfo> users = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private KuaiChuanBaseActivity activity;
    private DatagramSocket socket;

    public static NetThreadHelper getInstance() {
        return instance;
    }

    public void setActivity(KuaiChuanBaseActivity activity) {
        this.activity = activity;
    }

    /** The peers seen since the last connectSocket; changed on the main thread only. */
    public List<UserInfo> getUsers() {
        return users;
    }

    /** Binds UDP 2425, starts listening and announces this phone (1). */
    public void connectSocket() {
        disconnectSocket();
        users.clear();
        try {
            DatagramSocket s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.setBroadcast(true);
            s.bind(new InetSocketAddress(2425));
            socket = s;
            new Thread(() -> listen(s)).start();
        } catch (SocketException e) {
            Log.e(TAG, "UDP 2425", e);
            return;
        }
        broadcast(1);
    }

    /** Tells the LAN that this phone leaves (2). */
    public void noticeOffline() {
        broadcast(2);
    }

    public void disconnectSocket() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public void sendUdpData(String text, InetAddress address, int port) {
        DatagramSocket s = socket;
        if (s == null) {
            return;
        }
        try {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            s.send(new DatagramPacket(data, data.length, address, port));
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "发送失败", e);
        }
    }

    private void send(int command, String section, InetAddress address) {
        IpMessageProtocol protocol = new IpMessageProtocol();
        protocol.setVersion("1");
        protocol.setSenderName(DeviceUtil.getSystemModel());
        protocol.setSenderHost("android");
        protocol.setCommandNo(command);
        protocol.setAdditionalSection(section);
        sendUdpData(protocol.getProtocolString(), address, 2425);
    }

    private void broadcast(int command) {
        try {
            send(command, "", InetAddress.getByName(SPStaticUtils.getString("broadcast_ip", "255.255.255.255")));
        } catch (UnknownHostException e) {
            Log.e(TAG, "broadcast_ip", e);
        }
    }

    private void listen(DatagramSocket s) {
        byte[] buffer = new byte[65507];
        while (!s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            IpMessageProtocol protocol;
            try {
                s.receive(packet);
                // This phone's own broadcasts come back to it.
                if (NetworkInterface.getByInetAddress(packet.getAddress()) != null) {
                    continue;
                }
                protocol = new IpMessageProtocol(new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException e) {
                continue;
            }
            UserInfo user = new UserInfo();
            user.setAlias(protocol.getSenderName());
            user.setGroupName(protocol.getSenderHost());
            user.setIp(packet.getAddress().getHostAddress());
            switch (protocol.getCommandNo()) {
                case 1:
                    send(3, "", packet.getAddress());
                    break;
                case 5:
                    if (isConnect) {
                        send(7, "对方忙", packet.getAddress());
                        continue;
                    }
                    break;
                case 6:
                case 8:
                    isConnect = true;
                    break;
                case 2097184:
                    new Thread(new NetTcpFileReceiveThread(user, protocol.getAdditionalSection(), activity.getApplicationContext())).start();
                    break;
                case 5242912:
                    saveLinkMen(user, protocol.getAdditionalSection());
                    break;
            }
            Message msg = Message.obtain();
            msg.what = protocol.getCommandNo();
            msg.obj = user;
            sendMessage(msg);
        }
    }

    /** Contacts come as "name:path:" and byte 7 each, wrapped in NULs; each is kept as a received row. */
    private void saveLinkMen(UserInfo user, String section) {
        for (String entry : section.replace("\0", "").split("\7")) {
            String[] fields = entry.split(":");
            if (fields.length >= 2) {
                ShareMessage message = NetTcpFileReceiveThread.receivedMessage(user, fields[0], fields[1], "linkman");
                message.setShareStatus(2);
                message.setSchedule(100);
                DBManager.getInstance(activity).insertMessage(message);
            }
        }
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    /** Hands msg to the screen in front, on the main thread, after updating the peers it names. */
    public void sendMessage(Message msg) {
        post(() -> {
            if (msg.what == 1 || msg.what == 2 || msg.what == 3) {
                UserInfo user = (UserInfo) msg.obj;
                users.removeIf(info -> info.getIp().equals(user.getIp()));
                if (msg.what != 2) {
                    users.add(user);
                }
            }
            activity.processMessage(msg);
        });
    }
}
