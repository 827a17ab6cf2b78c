/*
 * Personal-centre screen that shows the stored user's nickname, avatar and a "province city area"
 * address line. Taps on its rows go to info editing, collections, a share menu, cache clearing,
 * password change or logout. The image loader's disk cache size is measured in onInitData and
 * shown in onInitView. Cache clearing and logout go through confirm dialogs whose positive click
 * returns to onPositiveButtonClicked with codes 273 or 34. onResume re-reads the stored account,
 * so edits made in ModifyUserInfoDetailsActivity appear on return. createContentView must run
 * before onInitView, because it finds the cache label that onInitView fills.
 */
package com.telvitro.sgaa.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.appframework.dialogs.IDialogListener;
import com.common.appframework.log.DLog;
import com.common.appframework.util.FileUtils;
import com.google.common.base.Optional;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.event.EventExit;
import com.telvitro.sgaa.manager.UMManager;
import com.telvitro.sgaa.module.ChangePasswordActivity;
import com.telvitro.sgaa.module.base.TitleFragment;
import com.telvitro.sgaa.module.chat.RongManager;
import com.telvitro.sgaa.protocal.UserInfo;
import com.telvitro.sgaa.utils.DialogUtils;
import com.telvitro.sgaa.utils.PopMenuUtils;
import com.telvitro.sgaa.view.CircleUrlImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * @desc 用户主页
 */
public class UserMainFragment extends TitleFragment implements IDialogListener {
    private static final String TAG = "UserMainFragment";

    private View mContentView;
    private TextView mNickName;
    private CircleUrlImageView mImageView;
    private TextView mAddress;

    private View mChangePassword;    //修改密码布局
    private View shareLayout;       // 分享
    private View cleanLayout;       // 清除缓存
    private View collectionLayout;  // 收藏
    private View addressLayout;
    private TextView currentCacheSizeView;
    private View exitLayout;         // 退出当前账号
    private View modifyInfo;        // 修改信息

    private View view;

    /**
     * Shared ImageLoader instance whose disk cache is both measured and cleared here.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private DisplayImageOptions option;

    /**
     * Cache size in bytes; stays 0 if the measurement fails.
     */
    private long fileSize = 0;

    /**
     * Null when no account is stored, in which case setData leaves the header views unchanged.
     */
    private UserInfo mUserInfo;

    @Override
    public void onInitTitle() {
        setTitleText("个人中心");
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        initDiskCacheSize();
        // Snapshot taken at init; onResume refreshes the views from a fresh read later.
        Optional<UserInfo> userInfo = AccountManager.getInstance().getUserInfo();
        if(userInfo.isPresent()){
            mUserInfo = userInfo.get();
        }
        option = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(130))//设置成圆角图片
                .cacheInMemory(false) // 不缓存到内存
                .cacheOnDisc(false)// 不缓存到sdcard
                .imageScaleType(ImageScaleType.EXACTLY)//设置图片的解码类型
                .showImageForEmptyUri(R.drawable.login_avatar)//   设置空uri是的Drawable
                .showImageOnFail(R.drawable.login_avatar)// 加载图片失败是的Drawable
                .build();
    }



    @Override
    public void onInitView() {
        mContentView = getContentView();
        mNickName = (TextView) mContentView.findViewById(R.id.item_btjx_time);
        mImageView = (CircleUrlImageView) mContentView.findViewById(R.id.item_avatar_img);
        mAddress = (TextView) mContentView.findViewById(R.id.address_view);
        setData(mUserInfo);
        // fileSize was measured in onInitData.
        currentCacheSizeView.setText(getCache(fileSize));
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        // Every clickable row uses this fragment as its listener, and onClick tells them apart by
        // view id.
        view = View.inflate(getActivity(), R.layout.fragment_user_main_layout, null);
        collectionLayout = view.findViewById(R.id.collection_layout);
        addressLayout = view.findViewById(R.id.address_layout);
        shareLayout = view.findViewById(R.id.share_layout);
        cleanLayout = view.findViewById(R.id.clean_layout);
        exitLayout = view.findViewById(R.id.exit_layout);
        modifyInfo = view.findViewById(R.id.user_main_fragment_modify);
        currentCacheSizeView = (TextView) view.findViewById(R.id.clean_layout_digital);

        mChangePassword = view.findViewById(R.id.change_password);

        collectionLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        cleanLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        modifyInfo.setOnClickListener(this);
        mChangePassword.setOnClickListener(this);
        return view;
    }

    public void collectionBtn() {
        Intent intent = new Intent(getActivity(), MineCollectionArticleActivity.class);
        startActivity(intent);
    }


    /**
     * 格式化缓存字符串
     * @param FileSize
     * @return
     */
    private String getCache(long FileSize) {
        // Formats the byte count with FileUtils and adds the "当前缓存:" prefix;
        // onPositiveButtonClicked passes 0 after a clear.
        String CacheSize = FileUtils.FormetFileSize(FileSize);
        return ("当前缓存:" + CacheSize).trim();
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, then the row id selects the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_main_fragment_modify:
                // Guards against a fragment that is no longer attached to an activity.
                if(getActivity() != null){
                    Intent intent = new Intent(getActivity(), ModifyUserInfoDetailsActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.collection_layout:
                collectionBtn();
                break;
            case R.id.share_layout:
                if(getActivity() != null){
                    // Popup anchored on the root view; positions 0 to 3 each call a different
                    // UMManager share method, and any other position does nothing.
                    PopMenuUtils.sharePopMenus(view, getActivity(), false,
                            new PopMenuUtils.PopWindowOnItemClickCallBack() {
                        @Override
                        public void popOnItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The same link, title and introduction are used for all four share
                            // targets.
                            String linkUrl = "http://www.share-demo.example";
                            String shareTitle = "安安帮";
                            String shareIntroduce = "有困难 找安安，快来下载吧！";
                            UMManager manager = UMManager.getInstance();
                            // The app icon is set as the share image before each share.
                            UMManager.getInstance().setUrlImage(getActivity(),R.drawable.ic_icon);
                            switch (position){
                                case 0:
                                    manager.weiXinShare(getActivity(),shareTitle,shareIntroduce,linkUrl);
                                    break;
                                case 1:
                                    manager.friendShare(getActivity(),shareTitle,shareIntroduce,linkUrl);
                                    break;
                                case 2:
                                    manager.qqShare(getActivity(),shareTitle,shareIntroduce,linkUrl);
                                    break;
                                case 3:
                                    manager.qqZoneShare(getActivity(),shareTitle,shareIntroduce,linkUrl);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.clean_layout:
                // Code 273 marks the clear-cache confirmation, so onPositiveButtonClicked can tell
                // it apart from logout (34).
                DialogUtils.getInstance()
                        .setTagFragment(this)
                        .setRequstCode(273)
                        .showConfirmDialog(getFragmentManager(), "确定清除缓存");
                break;
            case R.id.change_password:
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
            case R.id.exit_layout:
                DialogUtils.getInstance()
                        .setTagFragment(this)
                        .setRequstCode(34)
                        .showConfirmDialog(getFragmentManager(), "退出当前账号");
                break;
        }
    }


    /**
     * 获取图片磁盘缓存中的文件大小
     */
    private void initDiskCacheSize() {
        // Any exception while measuring is printed, and fileSize keeps its earlier value.
        try {
            File file = imageLoader.getDiskCache().getDirectory();
            if(file != null) {
                // The cache directory's trimmed absolute path is rebuilt into a File and skipped
                // when empty.
                String path = file.getAbsolutePath().trim();
                if (!TextUtils.isEmpty(path)) {
                    file = new File(path);
                    fileSize = FileUtils.getFileSize(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the address from the non-empty parts only: province A, empty city and area C gives "A
     * C".
     */
    public void setData(UserInfo info){
        if(info != null){
            mNickName.setText(info.getNickName());
            StringBuffer sb = new StringBuffer();
            if(!TextUtils.isEmpty(info.getProvince())){
                sb.append(info.getProvince());
            }
            if(!TextUtils.isEmpty(info.getCity())){
                sb.append(" ");
                sb.append(info.getCity());
            }
            if(!TextUtils.isEmpty(info.getArea())){
                sb.append(" ");
                sb.append(info.getArea());
            }
            mAddress.setText(sb.toString());
            mImageView.setUrl(info.getAvatar());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header each time the fragment resumes, for example after returning from
        // the edit screen.
        Optional<UserInfo> optional = AccountManager.getInstance().getUserInfo();
        if(optional.isPresent()){
            setData(optional.get());
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // On logout success, the chat red-dot count is reset to 0 and EventExit is posted; failure
        // does nothing, and the log line runs as soon as the request is made.
        if(requestCode == 34){
            AccountManager.getInstance().loginOut(new AccountManager.ILoginOutListener() {
                @Override
                public void loginOutSuccess() {
                    RongManager.getInstence().updateChatRedot(0);
                    //通知已退出当前账户
                    EventBus.getDefault().post(new EventExit());
                }

                @Override
                public void loginOutFail() {

                }
            });
            DLog.d(TAG, "login out");
        }else if(requestCode == 273){
            DLog.d(TAG, "clean cache");
            // The success dialog is shown before the caches are actually cleared.
            DialogUtils.getInstance().showIconDialog(getActivity(), getFragmentManager(), R.string.clear_success, R.drawable.g_hollow_out_success);
            // Empties the image loader's caches, then resets the label to 0; the dialog closes
            // itself after 1100 ms.
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
            currentCacheSizeView.setText(getCache(0));
            // The label is not re-measured, and the fileSize field keeps its old value.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    DialogUtils.getInstance().dismissIconDialog();
                }

            }, 1100);


        }

    }

    /**
     * Cancelling either dialog does nothing.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }


}
