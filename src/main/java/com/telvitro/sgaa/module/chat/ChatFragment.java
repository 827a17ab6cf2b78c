/*
 * Chat tab fragment that titles itself by the logged-in user's type, shows one of two layouts
 * through ChatViewHelper, and hosts the Rong conversation list in R.id.rong_content once the IM
 * connection is up. If RongManager already reports a successful connection at onStart, the list is
 * built at once. Otherwise onStart asks RongManager to connect, and the FLAG_INIT_SUCC string that
 * RongManager posts on EventBus reaches onEvent, which builds the list then. The fragment
 * registers with EventBus in onInitData and unregisters in onDestroy.
 */
package com.telvitro.sgaa.module.chat;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.common.appframework.log.DLog;
import com.common.appframework.util.ToastUtils;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.data.ConfigerData;
import com.telvitro.sgaa.module.base.TitleFragment;
import com.telvitro.sgaa.protocal.UserInfo;

import de.greenrobot.event.EventBus;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * 聊天模块
 */
public class ChatFragment extends TitleFragment {
    /**
     * Set only in onInitTitle and only when logged in; it stays null otherwise, and switchView
     * treats null as the enterprise-user layout.
     */
    private UserInfo userInfo;
    private String TAG = getClass().getSimpleName();
    private ChatViewHelper mChatViewHelper;
    private View mConnectView;

    @Override
    public void onInitTitle() {
        if (AccountManager.getInstance().isLogin()){
            userInfo = AccountManager.getInstance().getUserInfo().get();
            if (ConfigerData.USER_TYPE_SERVER.equals(userInfo.userType)){
                //从业人员
                setTitleText("会话列表");
            }else {
                //企业用户
                setTitleText("安安聊天");
            }
        }else {
            setTitleText("安安聊天");
        }
        setRightBtn(R.drawable.ic_titlebar_add);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (RongManager.getInstence().isIsInitSucc()){
            initIMList();
        }else{
            RongManager.getInstence().initRongIm();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout is chosen again on every resume from the account's current info, so logging
        // in elsewhere changes which view shows; with no info present the previous layout stays as
        // it was.
        if (AccountManager.getInstance().getUserInfo().isPresent()){
            mChatViewHelper.switchView(AccountManager.getInstance().getUserInfo().get());
        }
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

    }

    @Override
    public void onInitView() {
        mConnectView = getContentView();
        // The helper is created once per content view, and its constructor starts the
        // customer-service prefetch.
        mChatViewHelper = new ChatViewHelper(mConnectView, getActivity());

        // Uses the userInfo cached by onInitTitle; a null value selects the enterprise layout.
        mChatViewHelper.switchView(userInfo);
    }


    @Override
    public View createContentView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_chat_layout, null);
    }

    /**
     * 聊天会话列表onStart中初始化数据，防止程序未开启服务
     */
    private void initIMList(){
        DLog.d(TAG,"InitImList");
        ConversationListFragment listFragment =new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
                .build();
        listFragment.setUri(uri);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Each call replaces the list fragment in R.id.rong_content; onStart and onEvent can both
        // call this, so repeated starts keep one list.
        transaction.replace(R.id.rong_content, listFragment);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 接收EventBus 消息
     * @param event
     */
    public void onEvent(String event){
        DLog.d(TAG,"onEvent connect on ChatFragment event = "+event);
        // Any other String posted on the bus also arrives here and is ignored.
        if (event.equals(RongManager.FLAG_INIT_SUCC)){
            //初始化成功，连接IM成功，初始化IM SDK 列表
            initIMList();
        }
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // The title-bar add button only shows a toast.
        ToastUtils.show("功能正在开发，敬请期待");
    }
}
