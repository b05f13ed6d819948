/*
 * Robolectric tests of finding a peer phone and of opening or ending a share session, driven
 * through the Peer rule, which plays the other phone over UDP on loopback. Each test opens the
 * app's screens, sends numbered commands as the peer, waits for the app's reply by its command
 * number, and checks the screen, the started activities and the toasts. The last test checks
 * IpMessageProtocol on its own by writing a packet and parsing it back.
 */
package com.syritec.tongbu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syritec.kuaichuan.activity.FileShareActivity;
import com.syritec.kuaichuan.utils.IpMessageProtocol;
import com.syritec.tongbu.activity.WiFiDirectActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    @Rule
    public Peer peer = new Peer();

    /** Opens discovery, which announces itself; the peer answers with 3 when asked to. */
    private WiFiDirectActivity discover(boolean answer) throws Exception {
        WiFiDirectActivity wifi = peer.open(WiFiDirectActivity.class, null);
        // Waiting for command 1 confirms that the screen announced itself, and it idles the main
        // looper while waiting.
        peer.receive(1);
        if (answer) {
            peer.send(3, "");
            // Waits until the peer's alias appears as a line of its own in the screen text.
            Support.waitFor(() -> Support.screen(wifi).contains(" PeerPhone\n"));
        }
        return wifi;
    }

    private static void assertConnected(FileShareActivity share) throws InterruptedException {
        // Waits rather than checking at once, because the page changes on the main thread after a
        // UDP message arrives.
        Support.waitFor(() -> share.findViewById(R.id.ll_connect).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, share.findViewById(R.id.tv_connect).getVisibility());
        assertEquals(2, ((RecyclerView) share.findViewById(R.id.rv_devices)).getAdapter().getItemCount());
    }

    @Test
    public void peersThatAnnounceThemselvesAreListed() throws Exception {
        WiFiDirectActivity wifi = discover(true);
        // After command 2 from the peer, its alias leaves the list.
        peer.send(2, "");
        Support.waitFor(() -> !Support.screen(wifi).contains("PeerPhone"));
        // Command 1 brings the alias back, and the app answers it with 3.
        peer.send(1, "");
        peer.receive(3);
        Support.waitFor(() -> Support.screen(wifi).contains("PeerPhone"));
    }

    @Test
    public void tappingAPeerAsksItToConnect() throws Exception {
        WiFiDirectActivity wifi = discover(true);
        ((RecyclerView) wifi.findViewById(R.id.rv_devices)).findViewHolderForAdapterPosition(0).itemView.performClick();
        FileShareActivity share = peer.next(wifi);
        // The request text travels in the additional section; the peer accepts with 6, and the app
        // confirms with 8.
        assertEquals("请求连接", peer.receive(5).getAdditionalSection());
        peer.send(6, "连接成功");
        peer.receive(8);
        assertConnected(share);
    }

    @Test
    public void aPeersRequestOpensTheSharePageUnlessASessionIsConnected() throws Exception {
        WiFiDirectActivity wifi = discover(false);
        peer.send(5, "请求连接");
        Support.waitFor(() -> shadowOf(wifi).peekNextStartedActivity() != null);
        FileShareActivity share = peer.next(wifi);
        assertEquals("连接成功", peer.receive(6).getAdditionalSection());
        peer.send(8, "确认连接成功");
        assertConnected(share);

        // A second request while a session is connected gets 7 back instead of a new page.
        peer.send(5, "请求连接");
        peer.receive(7);
        // getNextStartedActivity removes the intent it returns; the earlier share page was already
        // taken by next, so null here means no new page was started.
        assertNull(shadowOf(wifi).getNextStartedActivity());
    }

    @Test
    public void aRefusedOrUnansweredRequestClosesThePage() throws Exception {
        FileShareActivity share = peer.session(0);
        peer.send(7, "");
        Support.waitFor(share::isFinishing);
        assertEquals("对方忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Index 1 is the share page, since session opened discovery first. Destroying the page and
        // running ten seconds of delayed work leaves the refusal toast in place, so nothing that
        // page scheduled shows a timeout message.
        peer.opened.remove(1).destroy();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("对方忙，请稍后再试", ShadowToast.getTextOfLatestToast());

        FileShareActivity unanswered = peer.session(0);
        // With no answer, moving the main looper ten seconds ahead is what brings up the failure
        // toast.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("连接失败，请检查网络是否正常", ShadowToast.getTextOfLatestToast());
        Support.waitFor(unanswered::isFinishing);
    }

    @Test
    public void leavingEndsTheSessionOnBothPhones() throws Exception {
        FileShareActivity share = peer.session(1);
        peer.send(8, "确认连接成功");
        assertConnected(share);
        // Closing from this side sends 9 with its text, then 2, then 1; receive drops any other
        // commands in between.
        share.findViewById(R.id.iv_close).performClick();
        assertEquals("退出连接", peer.receive(9).getAdditionalSection());
        // The app then sends 2 and 1, awaited in that order.
        peer.receive(2);
        peer.receive(1);

        FileShareActivity again = peer.session(1);
        peer.send(8, "确认连接成功");
        assertConnected(again);
        // When the peer leaves with 9, the page finishes with a toast, and the app sends 1 again.
        peer.send(9, "退出连接");
        Support.waitFor(again::isFinishing);
        assertEquals("断开连接", ShadowToast.getTextOfLatestToast());
        peer.receive(1);
    }

    @Test
    public void aPacketIsReadBackWithColonsAndNulsInItsSection() {
        IpMessageProtocol sent = new IpMessageProtocol();
        sent.setVersion("1");
        sent.setSenderName("Pixel");
        sent.setSenderHost("android");
        sent.setCommandNo(2097184);
        // The section begins and ends with NUL and holds colons and a \7 byte, so parsing must
        // take everything after the fifth colon as the section rather than split it further.
        sent.setAdditionalSection("\0" + "0:a.jpg:600:ff:1:\7\0");
        String packet = sent.getProtocolString();
        IpMessageProtocol read = new IpMessageProtocol(packet);
        assertEquals("Pixel", read.getSenderName());
        assertEquals("android", read.getSenderHost());
        assertEquals(2097184, read.getCommandNo());
        assertEquals("\0" + "0:a.jpg:600:ff:1:\7\0", read.getAdditionalSection());
    }
}
