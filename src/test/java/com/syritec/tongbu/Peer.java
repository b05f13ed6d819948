package com.syritec.tongbu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPStaticUtils;
import com.syritec.kuaichuan.activity.FileShareActivity;
import com.syritec.kuaichuan.net.NetThreadHelper;
import com.syritec.kuaichuan.utils.IpMessageProtocol;
import com.syritec.tongbu.activity.WiFiDirectActivity;
import com.syritec.tongbu.base.KuaiChuanBaseActivity;
import com.syritec.tongbu.bean.UserInfo;

import java.io.IOException;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The other phone, "PeerPhone": a UDP socket on 127.0.0.2:2425, the app's broadcast_ip. It opens
 * the app's screens and closes them, and the app's sockets, after the test.
 */
public class Peer extends ExternalResource {

    final List<ActivityController<?>> opened = new ArrayList<>();
    private DatagramSocket socket;

    @Override
    protected void before() throws IOException {
        // The app sends its UDP messages to this stored address, so they reach the socket bound
        // below.
        SPStaticUtils.put("broadcast_ip", "127.0.0.2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        socket = new DatagramSocket(null);
        // Address reuse must be set before binding, hence the unbound socket created with null;
        // the bind can then share port 2425 with other sockets on it.
        socket.setReuseAddress(true);
        // A 20 ms timeout keeps each receive short, so the main looper can be idled between tries.
        socket.setSoTimeout(20);
        socket.bind(new InetSocketAddress("127.0.0.2", 2425));
    }

    @Override
    protected void after() {
        // Screens are destroyed in reverse order of opening, so a later screen goes before the one
        // that started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).destroy();
        }
        // The helper comes from getInstance, so its sockets and connection flag would otherwise
        // carry into the next test.
        NetThreadHelper.getInstance().disconnectSocket();
        NetThreadHelper.getInstance().isConnect = false;
        KuaiChuanBaseActivity.shareMessages.clear();
        socket.close();
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the screen through create, start, resume and visible; the controller is kept
        // so that after can destroy the screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the screen that from started last, as the system would. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // Removes that intent from the queue, so a second call sees the next one; if nothing was
        // started, intent is null and this throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Opens discovery, then a share page with this peer: type 0 asks it, type 1 answers it. */
    public FileShareActivity session(int type) throws Exception {
        open(WiFiDirectActivity.class, null);
        receive(1);
        UserInfo info = new UserInfo();
        info.setAlias("PeerPhone");
        info.setIp("127.0.0.2");
        FileShareActivity share = open(FileShareActivity.class, new Intent().putExtra("type", type).putExtra("info", info));
        // The asking side (type 0) sends 5 on opening and the answering side (type 1) sends 6, so
        // the page is ready once that message arrives.
        receive(type == 0 ? 5 : 6);
        return share;
    }

    public void send(int command, String section) throws IOException {
        // The packet is version 1, a fresh nanoTime stamp, the alias, the host, the command and
        // the section, joined by colons in UTF-8, and sent to loopback port 2425, where the app
        // listens.
        byte[] data = ("1:" + System.nanoTime() + ":PeerPhone:android:" + command + ":" + section).getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 2425));
    }

    /** The app's next message of this command; the app's main thread runs meanwhile. */
    public IpMessageProtocol receive(int command) throws IOException {
        // 65507 bytes is the largest UDP payload over IPv4, so any packet fits.
        byte[] buffer = new byte[65507];
        // Other commands are read and dropped; after 10 seconds with no match, the test fails.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                // Each timeout runs the main looper's ready tasks, so the app's handlers run while
                // the test waits.
                shadowOf(Looper.getMainLooper()).idle();
                continue;
            }
            IpMessageProtocol message = new IpMessageProtocol(new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8));
            if (message.getCommandNo() == command) {
                return message;
            }
        }
        fail("no message " + command);
        // Not reached, since fail always throws.
        return null;
    }

    /** Fetches the next file that the app serves on TCP 2425. */
    public byte[] fetch(String name) throws Exception {
        // Retries refused connections every 50 ms for up to 101 tries, about five seconds, because
        // the app may not be listening yet.
        for (int i = 0; ; i++) {
            try (Socket tcp = new Socket(InetAddress.getLoopbackAddress(), 2425)) {
                // The request is the name plus a newline; the reply is every byte until the app
                // closes the connection.
                tcp.getOutputStream().write((name + "\n").getBytes(StandardCharsets.UTF_8));
                return tcp.getInputStream().readAllBytes();
            } catch (ConnectException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }
}
