/*
 * Title fragment 猎拍 with two buttons, one for choosing an existing picture and one for taking a
 * new one. Both share one MyOnClickListener, which maps the pressed button to
 * SSPActivity.MARK_SELECT_PICTURE or MARK_TAKE_PICTURE and opens SSPActivity with that TYPE, or
 * opens LoginActivity when AccountManager reports no login. onInitView depends on
 * createContentView having stored mRootView and on onInitData having built mListener before it
 * runs.
 */
package com.telvitro.sgaa.module.picture;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telvitro.sgaa.R;
import com.telvitro.sgaa.account.AccountManager;
import com.telvitro.sgaa.module.LoginActivity;
import com.telvitro.sgaa.module.base.TitleFragment;

public class PictureFragment extends TitleFragment {
    private View mSelectPicture;
    private View mTakePicture;
    private View mRootView;
    private MyOnClickListener mListener;

    @Override
    public void onInitTitle() {
        setTitleText("猎拍");
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        mListener = new MyOnClickListener();
    }

    @Override
    public void onInitView() {
        mSelectPicture = mRootView.findViewById(R.id.btn_select);
        mTakePicture = mRootView.findViewById(R.id.btn_take_picture);
        mSelectPicture.setOnClickListener(mListener);
        mTakePicture.setOnClickListener(mListener);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        // Kept so onInitView can look up the two buttons inside it.
        mRootView = inflater.inflate(R.layout.fragment_picture, null);
        return mRootView;
    }

    public class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_select:
                    startPic(SSPActivity.MARK_SELECT_PICTURE);
                    break;
                case R.id.btn_take_picture:
                    startPic(SSPActivity.MARK_TAKE_PICTURE);
                    break;
                // Any other view id is ignored.
                default:
                    break;
            }

        }

        private void startPic(int type) {
            Intent intent;

            // Without a login the type is dropped, so after signing in the user has to tap the
            // button again.
            if (AccountManager.getInstance().isLogin()) {
                intent = new Intent(getActivity(), SSPActivity.class);
                intent.putExtra(SSPActivity.TYPE, type);
            }else{
                intent = new Intent(getActivity(), LoginActivity.class);
            }
            startActivity(intent);
        }
    }


}
