/*
 * Builds a fragment view from a title bar stacked above a content view supplied by the subclass,
 * and keeps that view tree for the life of the fragment instance. The first onCreateView creates a
 * vertical LinearLayout, adds the titlebar layout and the content from createContentView, looks up
 * the four title views, then calls onInitTitle, onInitData and onInitView in that order. Later
 * calls only detach the cached tree from its old parent and return it. The fragment is itself the
 * click listener for the bar and forwards clicks to onLeftClick, onTitleClick and onRightClick,
 * which do nothing unless overridden. Title views stay unclickable until a setter gives them
 * content, and the right button and right text replace each other.
 */
package com.telvitro.sgaa.module.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitro.sgaa.R;
import com.lidroid.xutils.ViewUtils;

/**
 * Fragment基类
 *
 */
public abstract class TitleFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Host activity, assigned only in onCreate, so it is null before that point.
     */
    protected Activity mContext;

    private ImageButton mLeftBtn; // 标题栏左侧按钮
    private TextView mTitleView; // 标题栏中间标题区域
    private ImageButton mRightBtn; // 标题栏右侧按钮
    private TextView mRightText; // 右边文字
    private ViewGroup mRootView;
    private View mContentView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }


    /**
     * Allocate fragment init data
     *
     * @param savedInstanceState
     */
    public abstract void onInitData(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view can have only one parent, so a tree kept from an earlier onCreateView is removed
        // from its old container before being returned again. The init hooks do not run again in
        // this branch.
        if (mRootView != null) {
            ViewGroup p = (ViewGroup) mRootView.getParent();
            if (p != null) {
                p.removeView(mRootView);
            }
        } else {
            mRootView = new LinearLayout(getActivity());
            ((LinearLayout) mRootView).setOrientation(LinearLayout.VERTICAL);
            // Inflating with a parent attaches the title bar to mRootView and returns that parent.
            // So view is mRootView itself, and the lookups below search the whole tree with the
            // title bar first.
            ViewGroup view = (ViewGroup) inflater.inflate(R.layout.titlebar, mRootView);
            mContentView = createContentView(inflater);
            // Added after the title bar, so in the vertical layout the content sits below it and
            // fills the remaining height.
            mRootView.addView(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ViewUtils.inject(mRootView);
            mLeftBtn = (ImageButton) view.findViewById(R.id.titleBar_left_btn);
            mTitleView = (TextView) view.findViewById(R.id.titleBar_title);
            mRightBtn = (ImageButton) view.findViewById(R.id.titleBar_right_btn);
            mRightText = (TextView) view.findViewById(R.id.titleBar_right_text);
            mLeftBtn.setOnClickListener(this);
            mTitleView.setOnClickListener(this);
            mRightBtn.setOnClickListener(this);
            mRightText.setOnClickListener(this);
            // Cleared after setOnClickListener, which sets clickable, so the bar stays inert until
            // setLeftBtn, setRightBtn or setRightText enables a view.
            mLeftBtn.setClickable(false);
            mTitleView.setClickable(false);
            mRightBtn.setClickable(false);
            mRightText.setClickable(false);
            // Unlike in TitleActivity, the title fields are already set when these hooks run, so
            // the title setters work in all three of them.
            onInitTitle();
            onInitData(savedInstanceState);
            onInitView();
        }

        return mRootView;
    }

    /**
     * Null until the first onCreateView has run.
     */
    public View getContentView() {
        return mContentView;
    }

    /**
     * Allocate fragment init view
     */
    public abstract void onInitView();

    /**
     * Init title bar attribute
     */
    public abstract void onInitTitle();


    /**
     * SetTitle name
     *
     * @param titleID String ID
     */
    public void setTitleID(int titleID) {
        if (mTitleView != null) {
            mTitleView.setText(titleID);
        }
    }

    /**
     * SetTitle name
     *
     * @param title title text
     */
    public void setTitleText(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Enable title bar button
     */
    public void enableTitleBtn() {

    }

    /**
     * Clear title drawables and make its background transparent
     */
    protected void setTitleViewBackground() {
        // Passing null for all four sides removes every compound drawable. The null check makes
        // this a no-op before onCreateView has run.
        if (mTitleView != null) {
            mTitleView.setCompoundDrawables(null, null, null, null);
            mTitleView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * SetBtnLeft title image
     *
     * @param btnID btn id resource
     */
    public void setLeftBtn(int btnID) {
        if (mLeftBtn != null) {
            mLeftBtn.setImageResource(btnID);
            mLeftBtn.setVisibility(View.VISIBLE);
            mLeftBtn.setClickable(true);
        }
    }

    /**
     * SetBtnRigth title image
     *
     * @param btnID btn id resource
     */
    public void setRightBtn(int btnID) {
        // Shows the image in the right slot and sets the right text to GONE, so the text takes no
        // space and cannot trigger onRightClick.
        if (mRightBtn != null) {
            mRightBtn.setImageResource(btnID);
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setClickable(true);
            expandRightBtnTouchRect(mRightBtn);
            if (mRightText != null) {
                mRightText.setVisibility(View.GONE);
                mRightText.setClickable(false);
            }
        }
    }

    private void expandRightBtnTouchRect(final View rightView) {
    }


    /**
     * SetBtnRigth title text
     *
     * @param resourceId String ID
     */
    public void setRightText(int resourceId) {
        // Resolves the string resource and reuses the String overload, so both overloads share the
        // slot switching.
        setRightText(getResources().getText(resourceId).toString());
    }

    /**
     * SetBtnRigth title text
     *
     * @param text value
     */
    public void setRightText(String text) {
        // Gives the right slot to the text; the image button is hidden and disabled, so only one
        // right-hand control is active.
        if (mRightText != null) {
            mRightText.setText(text);
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setClickable(true);
            expandRightBtnTouchRect(mRightText);
            if (mRightBtn != null) {
                mRightBtn.setVisibility(View.GONE);
                mRightBtn.setClickable(false);
            }
        }
    }

    /**
     * OnLeft title button click
     */
    public void onLeftClick(View view) {

    }

    /**
     * OnRight title button click
     */
    public void onRightClick(View view) {

    }

    /**
     * OnCenter title button click
     */
    public void onTitleClick(View view) {

    }

    /**
     * Both right-hand views share onRightClick. There is no default branch, so any other id falls
     * through with no action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleBar_left_btn:
                onLeftClick(view);
                break;
            case R.id.titleBar_title:
                onTitleClick(view);
                break;
            case R.id.titleBar_right_btn:
            case R.id.titleBar_right_text:
                onRightClick(view);
                break;
        }
    }

    /**
     * setBtnLeft title reDot
     */
    public void setLeftBtnReDot(boolean isShow) {
        int[] location = new int[2];
        mLeftBtn.getLocationOnScreen(location);
    }
}
