/*
 * Shows the signed-in user's nickname, address parts and avatar, all read from the UserInfo stored
 * by AccountManager, and lets the user edit them. Province, city and zone are each picked in
 * SelectItemActivity from lists read through AddressDao. Each level is looked up by the name
 * currently in the field above it, and the choice comes back through onActivityResult under
 * request code 0, 1 or 2. Picking an avatar in AlbumActivity (code 203) compresses the image,
 * uploads it as Base64 and writes the returned URL into the stored UserInfo at once. The save
 * button sends the edited text fields and, on success, copies the server's reply back into the
 * stored account.
 */
package com.telvitro.sgaa.module.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.common.appframework.log.DLog;
import com.common.appframework.tools.Check;
import com.common.appframework.util.FileUtils;
import com.common.appframework.util.ImageUtils;
import com.common.appframework.util.ToastUtils;
import com.google.common.base.Optional;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.data.AddressDao;
import com.telvitro.sgaa.data.AddressDaoImpl;
import com.telvitro.sgaa.manager.ImageManager;
import com.telvitro.sgaa.module.SelectItemActivity;
import com.telvitro.sgaa.module.base.TitleActivity;
import com.telvitro.sgaa.module.common.AlbumActivity;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.UserInfo;
import com.telvitro.sgaa.protocal.response.AvatarResponseBean;
import com.telvitro.sgaa.protocal.response.ModifyUserInfoResponseBean;
import com.telvitro.sgaa.utils.DialogUtils;
import com.telvitro.sgaa.utils.ReadImgToBinary2;
import com.telvitro.sgaa.view.CircleUrlImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 修改个人信息
 */
public class ModifyUserInfoDetailsActivity extends TitleActivity{
    private static final String TAG = "ModifyUserInfoDetailsActivity";
    /**
     * Created on first use by getAdderssDao and then reused for every picker in this activity.
     */
    private AddressDao mAddressDao;                 // 地址数据

    @ViewInject(R.id.user_nick_name)
    private EditText mNickNameView;
    @ViewInject(R.id.user_et_province)
    private EditText mProvinceView;
    @ViewInject(R.id.user_et_city)
    private EditText mCityView;
    @ViewInject(R.id.user_btn_save)
    private Button mSaveView;
    @ViewInject(R.id.user_et_street)
    private EditText mStreetView;
    @ViewInject(R.id.user_et_zone)
    private EditText mZoneView;
    @ViewInject(R.id.user_avatar)
    private CircleUrlImageView mAvatarView;

    private int nickName;

    /**
     * Static, so every instance of this activity shares it; it only records the picked province,
     * city and area, while saveModify reads the text fields instead.
     */
    private static UserInfo user = new UserInfo();

    /**
     * Image file path taken from the album result in case 203; the upload callback reads it later
     * to show the local file.
     */
    private String path = null;
    /**
     * URL returned by a successful avatar upload; stays empty until an upload succeeds.
     */
    private String avatarPath = "";

    @Override
    public void onInitTitle() {
        setTitleText("修改信息");
        setBackBtn();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_modify_user_info;
    }

    @Override
    public void onInitView() {
        // Fields are filled once when the view is set up; each getter falls back to an empty
        // string when no user is stored.
        mProvinceView.setText(getProvinceFromDB());
        mCityView.setText(getCityFromDB());
        mZoneView.setText(getZoneFromDB());
        mStreetView.setText(getStreetFromDB());
        mAvatarView.setUrl(getAvatarUrlFromDB());
        mNickNameView.setText(getNickName());
    }


    /**
     * Re-reads the stored account on each call and returns "" when none is present; the other
     * FromDB getters below follow the same pattern for their own field.
     */
    public String getNickName() {
        Optional<UserInfo> optional = AccountManager.getInstance().getUserInfo();
        return optional.isPresent() ? optional.get().nickName : "";
    }

    /**
     * 获取当前用户的省份
     * @return
     */
    private String getProvinceFromDB() {
        Optional<UserInfo> optional = AccountManager.getInstance().getUserInfo();
        return optional.isPresent() ? optional.get().province : "";
    }

    /**
     * 获取当前用户的城市
     * @return
     */
    private String getCityFromDB() {
        Optional<UserInfo> optional = AccountManager.getInstance().getUserInfo();
        return optional.isPresent() ? optional.get().city : "";
    }

    /**
     * 获取当前用户的区域信息
     * @return
     */
    private String getZoneFromDB() {
        Optional<UserInfo> optional = AccountManager.getInstance().getUserInfo();
        return optional.isPresent() ? optional.get().area : "";
    }

    /**
     * 获取当前用户的街道信息
     * @return
     */
    private String getStreetFromDB() {
        Optional<UserInfo> optional = AccountManager.getInstance().getUserInfo();
        return optional.isPresent() ? optional.get().street : "";
    }

    /**
     * The result goes straight to CircleUrlImageView.setUrl, so with no stored user the view gets
     * "".
     */
    public String getAvatarUrlFromDB() {
        Optional<UserInfo> optional = AccountManager.getInstance().getUserInfo();
        return optional.isPresent() ? optional.get().avatar : "";
    }

    /**
     * 编辑省份
     * @param view
     */
    @OnClick(R.id.user_et_province)
    public void transProvince(View view) {
        // 获取省份信息
        AddressDao dao = getAdderssDao();
        // Request code 0 routes the picked name to the province branch of onActivityResult.
        Intent intent = new Intent(this, SelectItemActivity.class);
        intent.putExtra("title", "选择省份");
        ArrayList<String> data = new ArrayList<String>();
        // A null list from the DAO is tolerated, and the picker then receives an empty list.
        List<String> list = dao.getAllProvinceList();
        if (list != null) {
            data.addAll(list);
        }
        // The list travels under the key "data"; the chosen item comes back under the same key in
        // onActivityResult.
        intent.putStringArrayListExtra("data", data);
        startActivityForResult(intent, 0);
    }

    /**
     * 编辑城市
     * @param view
     */
    @OnClick(R.id.user_et_city)
    public void transCity(View view) {
        // 获取当前选中的省份信息
        String province = mProvinceView.getText().toString();
        // A city list needs a province name, so with an empty province field only a toast is
        // shown.
        if (TextUtils.isEmpty(province)) {
            ToastUtils.show("请先设置省份");
        }else{
            AddressDao dao = getAdderssDao();
            if (dao != null) {
                // 得到该省份的id
                String sort = dao.getProvinceIdByName(province);
                // The city list is found through the id looked up from the province name in the
                // field; a null or empty result shows "没有更多选项" instead of opening the picker.
                List<String> list = dao.getCityList(sort);
                if (list != null && list.size() > 0) {
                    ArrayList<String> data = new ArrayList<String>(list);
                    Intent intent = new Intent(this, SelectItemActivity.class);
                    intent.putStringArrayListExtra("data", data);
                    intent.putExtra("title", "选择所在城市");
                    // Request code 1 routes the picked name to the city branch of
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                }else {
                    ToastUtils.show("没有更多选项");
                }
            }
        }
    }

    /**
     * 编辑分区
     * @param view
     */
    @OnClick(R.id.user_et_zone)
    public void transZone(View view) {
        // 获取当前选中的城市信息
        String city = mCityView.getText().toString();
        if (TextUtils.isEmpty(city)) {
            ToastUtils.show("请先设置城市");
        }else{
            AddressDao dao = getAdderssDao();
            if (dao != null) {
                String citySort = dao.getCityIdByName(city);// 得到该城市的id
                // If no id is found for the city name, the tap does nothing, not even a toast.
                if (!TextUtils.isEmpty(citySort)) {
                    List<String> zoneList = dao.getAllZoneByCityId(citySort);
                    if (zoneList != null && zoneList.size() > 0) {
                        ArrayList<String> data = new ArrayList<String>(zoneList);
                        Intent intent = new Intent(this, SelectItemActivity.class);
                        intent.putExtra("title", "选择所在区域");
                        intent.putStringArrayListExtra("data", data);
                        startActivityForResult(intent, 2);
                    } else {
                        ToastUtils.show("该城市未查询到分区");
                        // A city with no zones gets "--" as its zone; that text stays in the field
                        // and is what saveModify later sends as the area.
                        user.area = "--";
                        mZoneView.setText(user.area);
                    }
                }
            }
        }
    }

    /**
     * 上传头像
     * @param view
     */
    @OnClick(R.id.user_avatar)
    public void transAvatarPic(View view) {
        Intent intent = new Intent(this, AlbumActivity.class);
        // Asks the album screen to clip the picture, and code 203 sends the result to the avatar
        // branch below.
        intent.putExtra("clip_pic", true);
        startActivityForResult(intent, 203);
    }

    /**
     * view 帮助函数
     * @param et
     * @return
     */
    public String viewHelper(EditText et){
        // Trimming means " Tom " is saved as "Tom", and a nickname of only spaces counts as empty
        // in saveModify.
        return et.getText().toString().trim();
    }

    /**
     * 得到地址数据
     * @return
     */
    private AddressDao getAdderssDao() {
        if (mAddressDao == null) {
            mAddressDao = new AddressDaoImpl(this);
        }
        return mAddressDao;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 判断是否操作成功
        if (resultCode != RESULT_OK || null == data) {
            return;
        }
        switch (requestCode) {
            case 0:
                // 设置省份信息
                String province = data.getStringExtra("data");
                // 判断是否有变化
                if (!TextUtils.isEmpty(province) && !province.equals(mProvinceView.getText().toString())) {
                    user.province = province;
                    mProvinceView.setText(user.province);
                    mCityView.setText("");
                    mZoneView.setText("");
                    // 当前省份有变化，重置分区
                    mZoneView.setFocusable(false);//内容是否可以被聚焦，这里设置false
                    mZoneView.setClickable(true); //true为可以触摸
                }
                break;
            case 1:
                // 得到选中的城市
                String city = data.getStringExtra("data");
                // 判断是否有变化
                if (!TextUtils.isEmpty(city) && !city.equals(mCityView.getText().toString())) {
                    user.city = city;
                    mCityView.setText(user.city);
                    // 当前城市有变化，重置分区
                    user.area = "";
                    mZoneView.setText(user.area);
                }
                break;
            case 2:
                // 得到选中的区域信息
                String zone = data.getStringExtra("data");
                if (!TextUtils.isEmpty(zone) && !zone.equals(mZoneView.getText().toString())){
                    user.area = zone;
                    mZoneView.setText(user.area);
                }
                break;
            case 203:
                if (resultCode == 1) {
                    path = data.getStringExtra("camera_file");
                } else if (resultCode == RESULT_OK) {
                    path = data.getStringExtra("selected_pic");
                }

                // The compressed copy is what gets encoded, and both callbacks delete that copy
                // whatever the outcome.
                final String scaledImagePath = ImageUtils.compressImageScale(path);
                String base64Str = ReadImgToBinary2.imgToBase64(scaledImagePath);
                // If encoding yields nothing, the failure is only logged; no dialog is shown and
                // no request is sent.
                if(Check.isNotEmpty(base64Str)){
                    DLog.d(TAG, "bitmap to base64 success start request server and upload");
                    DialogUtils.getInstance()
                            .showProgressDialog("上传中...", getSupportFragmentManager());
                    // The progress dialog shown just above is dismissed in both onSuccess and
                    // onError.
                    NetManager.getInstance().postAvatarRequest(new NetManager.Listener<AvatarResponseBean>() {
                        @Override
                        public void onSuccess(AvatarResponseBean rsp) {
                            DialogUtils.getInstance().dismissProgressDialog();
                            FileUtils.delete(new File(scaledImagePath));

                            if(rsp != null){
                                // Shows the local picked file, wrapped with the file scheme,
                                // rather than downloading the server URL.
                                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), mAvatarView, ImageManager.getAvatorImageOptions());
                                avatarPath = rsp.url;
                                // The new URL is saved into the stored account right away, with
                                // the current token, so the avatar is kept even if Save is never
                                // pressed.
                                Optional<UserInfo> optional = AccountManager.getInstance().getUserInfo();
                                if(optional.isPresent()){
                                    UserInfo modifyUserInfo = optional.get();
                                    modifyUserInfo.avatar = rsp.url;
                                    //保存修改后的avatar
                                    AccountManager.getInstance().saveUserInfo(AccountManager.getInstance().getToken(), modifyUserInfo);
                                }
                            }
                        }

                        @Override
                        public void onError(String msg, String retCode) {
                            DialogUtils.getInstance().dismissProgressDialog();
                            DLog.d(TAG,"msg" + msg);
                            FileUtils.delete(new File(scaledImagePath));
                            ToastUtils.show("头像修改失败");
                        }
                    },base64Str);
                }else {
                    DLog.d(TAG, "bitmap to base64 fail");
                }
                break;
            default:
                break;
        }
    }


    /**
     * 保存修改
     */
    @OnClick(R.id.user_btn_save)
    public void saveModify(View view) {
        DLog.d(TAG,"saveModify()");
        // 获取到的 用户所填写的数据
        String province = viewHelper(mProvinceView);//省
        String city     = viewHelper(mCityView);   //市
        String zone     = viewHelper(mZoneView);   //区
        String street   = viewHelper(mStreetView); //街道
        String nickName = viewHelper(mNickNameView);//昵称
        String avatar   = avatarPath;              // 头像

        // Fetched before validation; when no account is stored, a non-empty nickname is silently
        // ignored.
        Optional<UserInfo> optional = AccountManager.getInstance().getUserInfo();

        // 如果昵称为空则不操作
        if(Check.isEmpty(nickName)){
           ToastUtils.show("昵称不能为空");
        }else if(optional.isPresent()){
            // The stored UserInfo object itself gets the edited text values and is sent as the
            // request body.
            final UserInfo modifyUserInfo = optional.get();
            modifyUserInfo.province    = province;
            modifyUserInfo.city        = city;
            modifyUserInfo.area        = zone;
            modifyUserInfo.street      = street;
            modifyUserInfo.nickName    = nickName;

            DialogUtils.getInstance().showProgressDialog("上传中...", getSupportFragmentManager());
            NetManager.getInstance().postModifyUserInfo(new NetManager.Listener<ModifyUserInfoResponseBean>() {

                @Override
                public void onSuccess(ModifyUserInfoResponseBean rsp) {
                    DialogUtils.getInstance().dismissProgressDialog();
                    if(rsp != null){
                        ToastUtils.show("修改成功");
                        // Only province, city, area, street and nickname are copied from the
                        // reply, so the avatar set by an upload is left untouched.
                        UserInfo rspUserInfo = rsp.user;
                        Optional<UserInfo> optional = AccountManager.getInstance().getUserInfo();
                        if(optional.isPresent() && rspUserInfo != null){
                            UserInfo userInfo = optional.get();
                            userInfo.province = rspUserInfo.province;
                            userInfo.city     = rspUserInfo.city;
                            userInfo.area     = rspUserInfo.area;
                            userInfo.street   = rspUserInfo.street;
                            userInfo.nickName = rspUserInfo.nickName;
                            AccountManager.getInstance().saveUserInfo(AccountManager.getInstance().getToken(), userInfo);
                        }else {
                            ToastUtils.show("数据错误");
                        }
                    }
                }

                @Override
                public void onError(String msg, String retCode) {
                    DialogUtils.getInstance().dismissProgressDialog();
                    // The server's message is shown to the user as is.
                    ToastUtils.show(msg);
                    DLog.d(TAG,"msg" + msg);
                }
            }, modifyUserInfo);
        }
    }

}
