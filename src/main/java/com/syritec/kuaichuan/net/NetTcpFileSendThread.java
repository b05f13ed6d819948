package com.syritec.kuaichuan.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Serves the files of one header on TCP 2425: for each path that exists, in order, the receiver
 * connects, sends a request line and gets the file's bytes. Gives up after a minute without one.
 */
public class NetTcpFileSendThread implements Runnable {

    private final String[] filePaths;

    public NetTcpFileSendThread(String[] filePaths) {
        this.filePaths = filePaths;
    }

    @Override
    public void run() {
        try (ServerSocket server = new ServerSocket(2425)) {
            server.setSoTimeout(60 * 1000);
            for (String path : filePaths) {
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                try (Socket socket = server.accept(); InputStream in = new FileInputStream(file)) {
                    new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                    OutputStream out = socket.getOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("NetTcpFileSendThread", "文件发送失败", e);
        }
    }
}
