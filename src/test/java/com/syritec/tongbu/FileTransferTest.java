/*
 * Robolectric tests of what the share page does with files. They check which tabs list what, and
 * what header the app sends for a tapped file, app or contact. They also check how the peer
 * fetches the bytes over TCP, what DBManager stores, and how received files and the session list
 * reach the transfer and history screens. Each test plays the other phone through the Peer rule,
 * creates files with Support, and checks stored rows through rows().
 */
package com.syritec.tongbu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syritec.kuaichuan.activity.FileShareActivity;
import com.syritec.kuaichuan.bean.FileInfo;
import com.syritec.kuaichuan.fragment.AppsFragment;
import com.syritec.kuaichuan.fragment.ImagesFragment;
import com.syritec.kuaichuan.net.NetTcpFileSendThread;
import com.syritec.tongbu.activity.ShareRecordActivity;
import com.syritec.tongbu.activity.ShareTransferActivity;
import com.syritec.tongbu.base.KuaiChuanBaseActivity;
import com.syritec.tongbu.bean.ShareMessage;
import com.syritec.tongbu.db.DBManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
/** Sending and receiving files, apps and contacts, and the screens that list them. */
public class FileTransferTest {

    @Rule
    public Peer peer = new Peer();
    /**
     * Robolectric gives each test a fresh application, so DBManager.getInstance builds a new
     * helper for each test through its application-context check.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Newest first, so index 0 is the last row written.
     */
    private List<ShareMessage> rows() {
        return DBManager.getInstance(app).queryMessageList();
    }

    /** Taps the row with this text in the tab's list, then 发送 in the dialog. */
    private void send(FileShareActivity share, Class<? extends Fragment> tab, String text) {
        Support.screen(share);
        for (Fragment fragment : share.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                ListView list = ((ListFragment) fragment).getListView();
                for (int i = 0; i < list.getCount(); i++) {
                    // The adapter item itself is compared with the text, so a tab's list items
                    // must be the very strings it displays; every matching row is clicked, and its
                    // position doubles as its id.
                    if (text.equals(list.getItemAtPosition(i))) {
                        list.performItemClick(list.getChildAt(i), i, i);
                    }
                }
            }
        }
        // The tap must have opened a dialog that names the item; pressing 发送 there starts the
        // send.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        dialog.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void theTabsListAppsAndFilesOnlyOnceStorageIsGranted() throws Exception {
        for (String name : new String[]{"DCIM/a.jpg", "c.mp4", "Music/d.mp3", "e.pdf"}) {
            Support.file(name, 10);
        }
        // With storage refused, the first page is answered with a denial and must not list a.jpg.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FileShareActivity denied = peer.session(0);
        Support.answer(denied, false);
        assertFalse(Support.screen(denied).contains("a.jpg"));

        // The second page is answered with a grant, and the screen must then show every tab title
        // and each of the four files, one per line.
        FileShareActivity share = peer.session(0);
        Support.answer(share, true);
        String screen = Support.screen(share);
        for (String text : new String[]{"应用", "图片", "视频", "音乐", "文件", "同步", "a.jpg", "c.mp4", "d.mp3", "e.pdf"}) {
            assertTrue(text, screen.contains(" " + text + "\n"));
        }
    }

    @Test
    public void aTappedFileGoesToThePeer() throws Exception {
        File file = Support.file("DCIM/a.jpg", 20000);
        FileShareActivity share = peer.session(0);
        send(share, ImagesFragment.class, "a.jpg");
        // The header is NUL, one Support.entry for the file, then NUL. The bytes are then pulled
        // over TCP and must match the file exactly.
        assertEquals("\0" + Support.entry("a.jpg", file) + "\0", peer.receive(2097184).getAdditionalSection());
        assertArrayEquals(Files.readAllBytes(file.toPath()), peer.fetch("a.jpg"));
        ShareMessage row = rows().get(0);
        // Once the fetch is done, the stored row names the peer with status 2 and progress 100,
        // and the page moves on to the transfer screen.
        assertEquals("a.jpg PeerPhone 2 100", row.getFileName() + " " + row.getShareUser() + " " + row.getShareStatus() + " " + row.getSchedule());
        assertEquals(ShareTransferActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMissingPathIsLeftOutOfTheHeaderAndTheTransfers() throws Exception {
        File first = Support.file("a.txt", 100);
        File second = Support.file("b.mp3", 200);
        FileShareActivity share = peer.session(0);
        // Paths are joined by NUL. The missing middle path leaves no header entry, no served file
        // and no stored row, so two rows result.
        share.shareFile(first + "\0" + new File(first.getParent(), "gone.txt") + "\0" + second);
        String section = peer.receive(2097184).getAdditionalSection();
        assertEquals("\0" + Support.entry("a.txt", first) + Support.entry("b.mp3", second) + "\0", section);
        assertArrayEquals(Files.readAllBytes(first.toPath()), peer.fetch("a.txt"));
        assertArrayEquals(Files.readAllBytes(second.toPath()), peer.fetch("b.mp3"));
        assertEquals(2, rows().size());
    }

    @Test
    public void aTappedAppGoesToThePeerAsLabelApk() throws Exception {
        File apk = Support.file("apps/demo.apk", 5000);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.demo";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        // The label set here makes the app listed as 演示 and sent as 演示.apk, its label plus .apk,
        // not under the source file's own name.
        info.applicationInfo.nonLocalizedLabel = "演示";
        shadowOf(app.getPackageManager()).installPackage(info);
        FileShareActivity share = peer.session(0);
        send(share, AppsFragment.class, "演示");
        assertEquals("\0" + Support.entry("演示.apk", apk) + "\0", peer.receive(2097184).getAdditionalSection());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), peer.fetch("演示.apk"));
        // Share type 0 marks the row as sent.
        assertEquals(0, rows().get(0).getShareType());
    }

    @Test
    public void contactsGoToThePeerAsText() throws Exception {
        FileInfo contact = new FileInfo();
        contact.setName("张三");
        contact.setPath("13800000000");
        peer.session(0).shareLinkMan(Collections.singletonList(contact));
        // A contact travels under its own command as name, colon, the stored path, colon and \7,
        // between NULs, and is stored with type linkman.
        assertEquals("\0张三:13800000000:\7\0", peer.receive(5242912).getAdditionalSection());
        assertEquals("linkman", rows().get(0).getFileType());
    }

    @Test
    public void aPeersFilesAreReceived() throws Exception {
        File first = Support.file("out/a.jpg", 30000);
        File second = Support.file("out/b.txt", 0);
        peer.session(1);
        // Runs the app's own file-sending thread to serve both files as the peer would, then the
        // header tells the app to download them.
        new Thread(new NetTcpFileSendThread(new String[]{first.getPath(), second.getPath()})).start();
        peer.send(2097184, "\0" + Support.entry("a.jpg", first) + Support.entry("b.txt", second) + "\0");
        // The toast reports both files, which shows that the zero-length file is still received
        // and counted.
        Support.waitFor(() -> "2个文件接受完成".equals(ShadowToast.getTextOfLatestToast()));
        File folder = new File(Environment.getExternalStorageDirectory(), "tongbu");
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(new File(folder, "a.jpg").toPath()));
        assertEquals(0, new File(folder, "b.txt").length());
        // The session list is newest first, so index 1 is a.jpg, the first file offered; the
        // stored rows use the same order.
        assertEquals(100, KuaiChuanBaseActivity.shareMessages.get(1).getSchedule());
        assertEquals(1, rows().get(0).getShareType());
        assertEquals("a.jpg", rows().get(1).getFileName());
    }

    @Test
    public void theTransferListFollowsTheSessionAndEndsWithIt() throws Exception {
        File sent = Support.file("a.jpg", 2048);
        File offered = Support.file("out/b.txt", 4096);
        FileShareActivity share = peer.session(0);
        // With no transfers yet, the record button opens an empty transfer screen that still names
        // the peer; its back button finishes it.
        share.findViewById(R.id.iv_record).performClick();
        ShareTransferActivity empty = peer.next(share);
        assertTrue(Support.screen(empty).contains(" PeerPhone\n"));
        empty.findViewById(R.id.iv_back).performClick();
        assertTrue(empty.isFinishing());

        share.shareFile(sent.getPath());
        peer.fetch("a.jpg");
        ShareTransferActivity transfer = peer.next(share);
        // After the peer's fetch, 2048 bytes shows as 2.05 kB with 100%, in the screen text's
        // id-then-text lines.
        assertTrue(Support.screen(transfer).contains("tv_name a.jpg\ntv_size 2.05 kB\ntv_detail 100%\n"));
        new Thread(new NetTcpFileSendThread(new String[]{offered.getPath()})).start();
        peer.send(2097184, "\0" + Support.entry("b.txt", offered) + "\0");
        // A file received while the screen is open appears on it, so the screen follows the
        // session list as it grows.
        Support.waitFor(() -> Support.screen(transfer).contains("tv_name b.txt\ntv_size 4.10 kB\ntv_detail 100%\n"));

        // The peer leaving finishes both the share page and the transfer screen, and it empties
        // the shared session list.
        peer.send(9, "退出连接");
        Support.waitFor(share::isFinishing);
        assertTrue(transfer.isFinishing());
        assertTrue(KuaiChuanBaseActivity.shareMessages.isEmpty());
    }

    @Test
    public void theHistoryListsEveryStoredRowNewestFirst() throws Exception {
        ShareRecordActivity empty = peer.open(ShareRecordActivity.class, null);
        // Opened before anything is stored, the history shows no rows.
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rv_record)).getAdapter().getItemCount());

        FileInfo contact = new FileInfo();
        contact.setName("张三");
        contact.setPath("13800000000");
        peer.session(0).shareLinkMan(Collections.singletonList(contact));
        // One contact is sent and one is received; the received one is written last, so it comes
        // first.
        peer.send(5242912, "\0李四:13900000000:\7\0");
        Support.waitFor(() -> rows().size() == 2);
        assertEquals("linkman", rows().get(0).getFileType());
        ShareRecordActivity record = peer.open(ShareRecordActivity.class, null);
        String screen = Support.screen(record);
        // Each history row's third line ends with two spaces, the peer's alias, two spaces, and 接收
        // or 发送 as written by RecordAdapter.
        assertTrue(screen, screen.matches("(?s).*tv_name 李四\n.*  PeerPhone  接收\n.*tv_name 张三\n.*  PeerPhone  发送\n.*"));
        record.findViewById(R.id.iv_back).performClick();
        assertTrue(record.isFinishing());
    }
}
