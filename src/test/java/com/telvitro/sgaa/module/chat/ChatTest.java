/*
 * Tests the chat tab for a customer and for a service account. The customer test waits for
 * RongManager to finish setting up and restarts the screen to check the conversation list is not
 * added twice. It then opens the service conversation and drives the RongIM listeners and
 * providers that the app registered. Unread counts must reach the tab badge, user info must load
 * asynchronously and then come from cache, and a tap on an image message must open a big-image
 * screen. The staff test only checks which views the tab shows for that account.
 */
package com.telvitro.sgaa.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.module.MainActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class ChatTest extends AppTestCase {

    @Test
    public void customerChatsWithServiceAndSeesUnreadNamesAndBigImages() {
        login(DEMO_PHONE, DEMO_PASSWORD);
        // Built with a controller so the activity can be taken through stop and restart later on.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View chat = openTab(main, 3);
        // Waits until RongManager reports a successful init before the lifecycle cycle below.
        waitUntil(() -> RongManager.getInstence().isIsInitSucc());
        ShadowLooper.idleMainLooper();
        // A full pause, stop, restart cycle replays onStart and onResume. Counting
        // ConversationListFragment instances afterwards catches a list being added again on
        // return.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        int lists = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            lists += f instanceof ConversationListFragment ? 1 : 0;
        }
        assertEquals("one list after a return to the screen", 1, lists);
        assertEquals("安安聊天", text(chat, R.id.titleBar_title));
        assertEquals(View.GONE, chat.findViewById(R.id.customer_service_view).getVisibility());

        // Opening the service conversation happens asynchronously. Its VIEW intent carries
        // targetId 10000 and the title as query parameters of the data URI.
        chat.findViewById(R.id.custoner_view).performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted(main)) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("10000", started[0].getData().getQueryParameter("targetId"));
        assertEquals("安安客服", started[0].getData().getQueryParameter("title"));

        assertNull(badge(main, 3));
        // Calling the registered unread listener directly with 3 makes tab 3 show "3" once the
        // looper runs.
        RongIM.getInstance().getOnReceiveUnreadCountChangedListener().onMessageIncreased(3);
        ShadowLooper.idleMainLooper();
        assertEquals("3", badge(main, 3));

        RongIM.UserInfoProvider provider = RongIM.getUserInfoProvider();
        // The first lookup returns null while the name is fetched, and later calls return the
        // loaded name. The name is also in RongIM's cache.
        assertNull(provider.getUserInfo("10000"));
        waitUntil(() -> provider.getUserInfo("10000") != null);
        assertEquals("安安客服", provider.getUserInfo("10000").getName());
        assertEquals("安安客服", RongIM.getInstance().getCachedUserInfo("10000").getName());
        // A separately created MyUserInfoProvider also finds the name, so the lookup does not
        // depend on the registered provider instance.
        UserInfo fromDisk = RongManager.getInstence().new MyUserInfoProvider().getUserInfo("10000");
        assertEquals("安安客服", fromDisk.getName());

        // An image message with only a remote URI is enough: the click listener claims the click
        // by returning true and starts ViewBigImageActivity.
        ImageMessage image = ImageMessage.obtain(null, null);
        image.setRemoteUri(Uri.parse(server.baseUrl() + "img/article-1001.png"));
        Message message = Message.obtain("10000", Conversation.ConversationType.PRIVATE, image);
        assertTrue(RongIM.getConversationBehaviorListener().onMessageClick(main, null, message));
        Intent big = nextStarted(main);
        assertEquals(ViewBigImageActivity.class.getName(), big.getComponent().getClassName());
        ViewBigImageActivity screen = launch(ViewBigImageActivity.class, big);
        assertEquals("查看大图", text(screen, R.id.titleBar_title));
    }

    @Test
    public void staffSeeTheirConversationListInsteadOfTheServiceEntry() {
        // With this account the tab is titled as a conversation list and shows
        // customer_service_view, while custoner_view, the customer entry, is hidden.
        login("13900000000", "service123");
        View chat = openTab(launch(MainActivity.class), 3);
        assertEquals("会话列表", text(chat, R.id.titleBar_title));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.customer_service_view).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.custoner_view).getVisibility());
    }
}
