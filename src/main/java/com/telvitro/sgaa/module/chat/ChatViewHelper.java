/*
 * Chooses between two chat layouts by user type and lets enterprise users open a private chat with
 * a customer-service account. Construction finds both views, wires the click on custoner_view, and
 * starts a background request for the service account, storing the reply in serverInfo. A click
 * uses that stored reply, or requests it again if it is still null, and opens the chat only when
 * RongManager reports a live IM connection. Users who are not logged in get a toast and are sent
 * to LoginActivity instead.
 */
package com.telvitro.sgaa.module.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.common.appframework.log.DLog;
import com.common.appframework.util.ToastUtils;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.data.ConfigerData;
import com.telvitro.sgaa.module.LoginActivity;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.UserInfo;
import com.telvitro.sgaa.protocal.response.GetServerResponse;

import io.rong.imkit.RongIM;

/**
 * 根据不同用户类型，加载不通界面。
 */
public class ChatViewHelper implements View.OnClickListener {
    /**
     * Static and never read in this class; the type check in switchView compares against
     * ConfigerData.USER_TYPE_SERVER.
     */
    private static String userType = "2";//1表示:从业人员，2表示：企业用户
    private View mContentView;
    private Context mContext;
    private View customerView,custonerServiceView;
    private static String TAG = ChatViewHelper.class.getSimpleName();
    private GetServerResponse serverInfo = null;
    /**
     * With a null view nothing is initialized, and every later switchView call does nothing
     * because of its null checks.
     */
    public ChatViewHelper(View contntView, Context context){
        if (contntView!=null){
            mContentView = contntView;
            mContext = context;
            initView(mContentView);
        }
    }

    private void initView(View mContentView) {
        if (mContentView!=null){
            getServers();//初始化 客服数据
            customerView = mContentView.findViewById(R.id.custoner_view);
            customerView.setOnClickListener(this);
            custonerServiceView = mContentView.findViewById(R.id.customer_service_view);
        }
    }

    /**
     * 根据不同类型用户，切换不同布局
     * @param userInfo
     */
    public void switchView(UserInfo userInfo){
        if (mContentView!=null && customerView !=null && custonerServiceView !=null ){
            // Only USER_TYPE_SERVER shows the service-staff view; any other type, or no user at
            // all, shows the customer view.
            if (userInfo != null && ConfigerData.USER_TYPE_SERVER.equals(userInfo.userType)){
                        //从业人员
                        custonerServiceView.setVisibility(View.VISIBLE);
                        customerView.setVisibility(View.GONE);
            }else{
                //企业用户
                        custonerServiceView.setVisibility(View.GONE);
                        customerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取客服，建立客服会话
     */
    private void getServer(){
        if (AccountManager.getInstance().isLogin()){//已经登陆
            // Reuses the reply from the prefetch or an earlier click, so after one success no
            // further request is made by this helper.
            if (serverInfo!=null){
                startChat(serverInfo);
            }else{
                NetManager.getInstance().postGetChatServer(new NetManager.Listener<GetServerResponse>() {
                    @Override
                    public void onSuccess(GetServerResponse rsp) {
                        // Cached so later clicks skip the request.
                        serverInfo = rsp;
                        startChat(serverInfo);
                    }

                    @Override
                    public void onError(String msg, String retCode) {
                        ToastUtils.show(msg);
                    }
                });
            }
        }else{
            /**
             * 没有登陆，先提示登陆
             */
            ToastUtils.show("聊天功能需要登陆才能使用");
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }


    /**
     * 获取客服,界面初始化的时候请求客服数据
     */
    private void getServers(){
                // Errors are ignored here; getServer requests again on the next click while
                // serverInfo is still null.
                NetManager.getInstance().postGetChatServer(new NetManager.Listener<GetServerResponse>() {
                    @Override
                    public void onSuccess(GetServerResponse rsp) {
                        serverInfo = rsp;
                    }

                    @Override
                    public void onError(String msg, String retCode) {
                    }
                });
    }

    /**
     * 建立会话
      * @param serverInfo
     */
    private void startChat(GetServerResponse serverInfo){
        // When the IM connection is not up yet the click has no visible effect; otherwise the chat
        // opens with the id from the server reply and a fixed title.
        if (RongManager.getInstence().isIsInitSucc() && RongIM.getInstance()!=null){
            RongIM.getInstance().startPrivateChat(mContext, serverInfo.server.id, "安安客服");
        }
    }


    @Override
    public void onClick(View v) {
        DLog.d(TAG,"onClick v = "+v.getId());
        // Only custoner_view has this listener set.
        switch (v.getId()) {
            case R.id.custoner_view:
                getServer();//启动聊天
                break;
        }
    }
}
