package com.telvitro.sgaa.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.module.MainActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class ChatTest extends AppTestCase {

    /** The text of the red badge on a main tab, or null when it is hidden. */
    public static String badge(MainActivity main, int tab) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.vPager_activityMain_content).getParent()).getChildAt(1);
        TextView b = (TextView) ((ViewGroup) tabs.getChildAt(tab)).getChildAt(1);
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : null;
    }

    private View chatTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.vPager_activityMain_content)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        return main.getFragment(3).getView();
    }

    @Test
    public void customerChatsWithServiceAndSeesUnreadNamesAndBigImages() {
        loginDemo();
        MainActivity main = launch(MainActivity.class);
        View chat = chatTab(main);
        waitUntil(() -> RongManager.getInstence().isIsInitSucc());
        ShadowLooper.idleMainLooper();
        boolean listed = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            listed |= f instanceof ConversationListFragment;
        }
        assertTrue(listed);
        assertEquals("安安聊天", ((TextView) chat.findViewById(R.id.titleBar_title)).getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.customer_service_view).getVisibility());

        chat.findViewById(R.id.custoner_view).performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = nextStarted(main)) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("rong://com.telvitro.sgaa/conversation/private?targetId=10000&title=安安客服",
                Uri.decode(started[0].getData().toString()));

        assertNull(badge(main, 3));
        RongIM.getInstance().getOnReceiveUnreadCountChangedListener().onMessageIncreased(3);
        ShadowLooper.idleMainLooper();
        assertEquals("3", badge(main, 3));

        RongIM.UserInfoProvider provider = RongIM.getUserInfoProvider();
        assertNull(provider.getUserInfo("10000"));
        waitUntil(() -> provider.getUserInfo("10000") != null);
        assertEquals("安安客服", provider.getUserInfo("10000").getName());
        UserInfo fromDisk = RongManager.getInstence().new MyUserInfoProvider().getUserInfo("10000");
        assertEquals("安安客服", fromDisk.getName());

        ImageMessage image = ImageMessage.obtain(null, null);
        image.setRemoteUri(Uri.parse(server.baseUrl() + "img/photo-1.png"));
        Message message = Message.obtain("10000", Conversation.ConversationType.PRIVATE, image);
        assertTrue(RongIM.getConversationBehaviorListener().onMessageClick(main, null, message));
        Intent big = nextStarted(main);
        assertEquals(ViewBigImageActivity.class.getName(), big.getComponent().getClassName());
        ViewBigImageActivity screen = launch(ViewBigImageActivity.class, big);
        assertEquals("查看大图", ((TextView) screen.findViewById(R.id.titleBar_title)).getText().toString());
    }

    @Test
    public void staffSeeTheirConversationListInsteadOfTheServiceEntry() {
        AccountManager.getInstance().login(null, "13900000000", "service123", "");
        waitUntil(() -> AccountManager.getInstance().isLogin());
        View chat = chatTab(launch(MainActivity.class));
        assertEquals("会话列表", ((TextView) chat.findViewById(R.id.titleBar_title)).getText().toString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.customer_service_view).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.custoner_view).getVisibility());
    }
}
