/*
 * Each header entry adds a ShareMessage to the front of the shared list on the main thread. A
 * fresh TCP connection to the sender then requests the file by name and copies exactly the
 * announced size to disk. Entries are fetched one at a time in header order, which must match the
 * order in which the sender serves them. A finished file is stored in the database and counted. A
 * short or failed file is logged and left at its last percentage.
 */
package com.syritec.kuaichuan.net;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.syritec.kuaichuan.utils.DateUtils;
import com.syritec.kuaichuan.utils.FileManager;
import com.syritec.tongbu.base.KuaiChuanBaseActivity;
import com.syritec.tongbu.bean.ShareMessage;
import com.syritec.tongbu.bean.UserInfo;
import com.syritec.tongbu.db.DBManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the files of a received header ("0:name:hexSize:hexMtime:1:" and byte 7 each, wrapped in
 * NULs) from the sender on TCP 2425 into the "tongbu" folder of external storage. The screen gets
 * 999 as the progress moves and 9999 with arg1 = files received at the end.
 */
public class NetTcpFileReceiveThread implements Runnable {

    private final UserInfo sender;
    private final String section;
    private final Context context;

    public NetTcpFileReceiveThread(UserInfo sender, String section, Context context) {
        this.sender = sender;
        this.section = section;
        this.context = context;
    }

    /**
     * Builds a received-side row (share type 1) with the sender's alias and the current time.
     * NetThreadHelper also uses it for contacts.
     */
    static ShareMessage receivedMessage(UserInfo sender, String name, String path, String fileType) {
        ShareMessage message = new ShareMessage();
        message.setFileName(name);
        message.setFilePath(path);
        message.setShareUser(sender.getAlias());
        message.setShareTime(DateUtils.getStringDate());
        message.setFileType(fileType);
        message.setShareType(1);
        return message;
    }

    @Override
    public void run() {
        NetThreadHelper helper = NetThreadHelper.getInstance();
        File dir = new File(Environment.getExternalStorageDirectory(), "tongbu");
        dir.mkdirs();
        int received = 0;
        // Example: "\0" + "0:a.jpg:1f4:...:1:" + "\7" + "\0" gives one entry. split drops the
        // trailing empty string.
        for (String entry : section.replace("\0", "").split("\7")) {
            String[] fields = entry.split(":");
            // Entries without a name and size are skipped and are not counted.
            if (fields.length < 3) {
                continue;
            }
            File file = new File(dir, fields[1]);
            // The size is hex: "1f4" is 500 bytes.
            long size = Long.parseLong(fields[2], 16);
            ShareMessage message = receivedMessage(sender, fields[1], file.getAbsolutePath(), FileManager.getFileTypeStr(fields[1]));
            message.setFileSize(size);
            // The list is read by the screen on the main thread. Index 0 puts the newest transfer
            // first.
            helper.post(() -> KuaiChuanBaseActivity.shareMessages.add(0, message));
            try (Socket socket = connect(); OutputStream out = new FileOutputStream(file)) {
                // The request line is the bare file name and a newline, in UTF-8.
                socket.getOutputStream().write((fields[1] + "\n").getBytes(StandardCharsets.UTF_8));
                InputStream in = socket.getInputStream();
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                // Reads are capped at the bytes still owed, so the file never grows past size. A
                // -1 before that ends the loop short.
                while (done < size && (n = in.read(buffer, 0, (int) Math.min(buffer.length, size - done))) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: 250 of 500 bytes gives 50. A 999 message goes out only when the
                    // whole percent changes.
                    int schedule = (int) (done * 100 / size);
                    if (schedule != message.getSchedule()) {
                        message.setSchedule(schedule);
                        Message progress = Message.obtain();
                        progress.what = 999;
                        helper.sendMessage(progress);
                    }
                }
                // A zero-size file skips the loop and is still counted, with no division.
                if (done == size) {
                    message.setSchedule(100);
                    message.setShareStatus(2);
                    DBManager.getInstance(context).insertMessage(message);
                    received++;
                }
            } catch (IOException | InterruptedException e) {
                Log.e("NetTcpFileReceiveThread", "文件接收失败", e);
            }
        }
        // Sent even when every file failed, with arg1 0.
        Message end = Message.obtain();
        end.what = 9999;
        end.arg1 = received;
        helper.sendMessage(end);
    }

    /** The sender starts listening just after its header goes out: a refused connect is tried again. */
    private Socket connect() throws IOException, InterruptedException {
        // Up to 51 attempts 100 ms apart, about five seconds, before the ConnectException reaches
        // run's catch. Other IOExceptions are not retried.
        for (int i = 0; ; i++) {
            try {
                return new Socket(sender.getIp(), 2425);
            } catch (ConnectException e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }
}
