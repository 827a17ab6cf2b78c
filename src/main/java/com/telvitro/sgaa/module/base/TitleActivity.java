/*
 * Adds a shared title bar on top of BaseActivity: it forces the titled base layout, looks up the
 * left button, title, right button and right text after the base onCreate has run, and routes
 * their clicks through one listener to the overridable onLeftClick, onTitleClick and onRightClick.
 * Every title view starts unclickable and becomes clickable only when a setter such as setLeftBtn,
 * setRightBtn or setRightText gives it content. The right button and the right text share one
 * slot, so showing either one hides and disables the other. Subclasses set up the bar in
 * onInitTitle, which runs last in onCreate.
 */
package com.telvitro.sgaa.module.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvitro.sgaa.R;

/**
 * TitleActivity 包含标题栏的通用Activity
 *
 */
public abstract class TitleActivity extends BaseActivity {
    private ImageButton mLeftBtn; // 标题栏左侧按钮
    private TextView mTitleView; // 标题栏中间标题区域
    private ImageButton mRightBtn; // 标题栏右侧按钮
    private TextView mRightText; // 右边文字
    /**
     * One listener serves all four title views; the right image button and the right text both
     * lead to onRightClick, and any other id is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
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
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate inflates activity_base_title because hasTitle returns true here, and
        // it already calls onInitData and onInitView. At that point the title fields below are
        // still null, so title setters called from those hooks do nothing, while
        // clickableRightText and setRightTextColor need mRightText to be assigned. Configure the
        // bar in onInitTitle instead.
        super.onCreate(savedInstanceState);
        View rootView = getRootView();

        if (rootView != null) {
            mLeftBtn = (ImageButton) findViewById(R.id.titleBar_left_btn);
            mTitleView = (TextView) findViewById(R.id.titleBar_title);
            mRightBtn = (ImageButton) findViewById(R.id.titleBar_right_btn);
            mRightText = (TextView) findViewById(R.id.titleBar_right_text);
            mLeftBtn.setOnClickListener(clickListener);
            mTitleView.setOnClickListener(clickListener);
            mRightBtn.setOnClickListener(clickListener);
            mRightText.setOnClickListener(clickListener);
            // This must come after setOnClickListener, which makes a view clickable, so each view
            // stays inert until a setter enables it.
            mLeftBtn.setClickable(false);
            mTitleView.setClickable(false);
            mRightBtn.setClickable(false);
            mRightText.setClickable(false);
            onInitTitle();
        }
    }

    @Override
    public void onInitView() {

    }

    @Override
    public void onInitData(Bundle savedInstanceState) {

    }

    /**
     * Turns on status bar tinting for titled screens; the BaseActivity default is false.
     */
    @Override
    public boolean isEnableBarTint() {
        return true;
    }

    /**
     * Returning true makes BaseActivity inflate activity_base_title, which holds the titleBar_*
     * views that onCreate looks up.
     */
    @Override
    public boolean hasTitle() {
        return true;
    }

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
     * SetBtnLeft title image
     *
     * @param btnID btn style resource
     */
    public void setLeftBtn(int btnID) {
        if (mLeftBtn != null) {
            mLeftBtn.setImageResource(btnID);
            mLeftBtn.setVisibility(View.VISIBLE);
            mLeftBtn.setClickable(true);
        }
    }

    /**
     * Enabled right text is drawn white and disabled right text grey. This method needs onCreate
     * to have assigned mRightText first.
     */
    protected void clickableRightText(boolean isClick) {
        mRightText.setClickable(isClick);
        mRightText.setTextColor(isClick ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_grey));
    }

    /**
     * SetBtnRigth red dot
     */
    public void setRightBtnRedot(boolean isShow) {
        int[] location = new int[2];
        mRightBtn.getLocationOnScreen(location);
    }

    /**
     * Set return btn
     */
    public void setBackBtn() {
        setLeftBtn(R.drawable.ic_titlebar_back);
    }

    /**
     * SetBtnRigth title image
     *
     * @param btnID btn style resource
     */
    public void setRightBtn(int btnID) {
        // Gives the right slot to the image: the text view is set to GONE so it takes no space,
        // and it is made unclickable so it cannot fire onRightClick.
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
        // Resolves the string resource and delegates, so both overloads share the same slot
        // switching.
        setRightText(getResources().getText(resourceId).toString());
    }

    /**
     * SetBtnRigth title text
     *
     * @param text value
     */
    public void setRightText(String text) {
        // Works like setRightBtn in reverse: the text takes the right slot, and the image button
        // is hidden and disabled.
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
     * Outer set right text color
     */
    public void setRightTextColor(int color) {
        mRightText.setTextColor(color);
    }

    /**
     * OnLeft title button click
     */
    public void onLeftClick(View view) {
        // By default the left button closes the activity; override this to handle the click some
        // other way.
        finish();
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
}
