package com.telvitro.sgaa.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvitro.sgaa.MainApplication;
import com.telvitro.sgaa.R;
import com.telvitro.sgaa.view.CustomGridView;
import com.telvitro.sgaa.view.adapter.BaseAdapterHelper;
import com.telvitro.sgaa.view.adapter.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows popups anchored to a view. One is a list popup whose rows and clicks are delegated to a
 * caller's listener; the other is a share grid with fixed targets. Both methods store the new
 * PopupWindow in the one static mPopWindow field, so dismiss and each item click close whichever
 * popup was built last. The list popup inflates with the application context from MainApplication,
 * and the share grid uses the Context passed in.
 */
public class PopMenuUtils {
    private static PopupWindow mPopWindow;
    //设置PopWindow的最大高度
    private static int mMaxhight = DisplayUtils.getHeightPx() / 3 * 2;
    private static Context mContext = MainApplication.getApplication();
    /**
     * Row count at which the list popup stops growing and scrolls instead.
     */
    private static final int MAX_NUMBER = 6;

    /**
     * 显示弹窗
     *
     * @param anchor
     * @param contentItems
     * @param resourceItem
     * @param listener
     * @param <T>
     */
    public static <T> void showListPopWindow(View anchor, List<T> contentItems, int resourceItem, final PopWindowOnItemClickListener<T> listener) {
        //获取背景的PaddingList
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.shape_rectangle_pop);
        Rect rect = new Rect();
        //锚点控件在屏幕上的X,Y坐标
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        //listView填充
        View layout = View.inflate(mContext, R.layout.popupwindow_lv, null);
        ListView lv = (ListView) layout.findViewById(R.id.lv_popup_window);
        lv.setAdapter(new QuickAdapter<T>(mContext, resourceItem, contentItems) {
            @Override
            protected void convert(BaseAdapterHelper helper, T item) {
                // The caller's listener binds each row and also receives the click below, before
                // the window is dismissed.
                listener.convert(helper, item);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.popOnItemClick(parent, view, position, id);
                mPopWindow.dismiss();
            }
        });
        //测量每个条目的高度
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter != null && !listAdapter.isEmpty()) {
            // Measures only the first row and assumes every row is that tall; an empty list shows
            // no window.
            View listItem = listAdapter.getView(0, null, lv);
            // measure(0, 0) passes UNSPECIFIED specs, so the first row reports its natural height,
            // and every row is sized as that tall.
            listItem.measure(0, 0);
            int itemHeight = listItem.getMeasuredHeight();
            drawable.getPadding(rect);
            mPopWindow = new PopupWindow(layout);
            layout.measure(0, 0);
            // Width is fixed at the screen width divided by 2.4, whatever the rows contain.
            mPopWindow.setWidth((int) (DisplayUtils.getWidthPx() / 2.4));
            //设置高度
            int height = itemHeight * contentItems.size() + rect.bottom + rect.top + DisplayUtils.dip2px(10);
            //最大高度
            mMaxhight = itemHeight * MAX_NUMBER + rect.bottom + rect.top + DisplayUtils.dip2px(10);
            // Example: with 120px rows, 10px padding at top and bottom, and 10dp as 30px, three
            // items need 360+20+30=410 against a cap of 720+20+30=770. Ten items would need 1250
            // and are held to 770.
            if (height > mMaxhight) {
                mPopWindow.setHeight(mMaxhight);
            } else {
                mPopWindow.setHeight(height);
            }
            mPopWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_rectangle_pop));
            // A focusable window with a background and outside touches enabled closes when the
            // user taps outside it.
            mPopWindow.setFocusable(true);
            mPopWindow.setTouchable(true);
            // The window is then shown with x at the anchor's horizontal centre minus half the
            // popup width, which centres it on the anchor, and y at the anchor's bottom edge
            // raised by 2dp.
            mPopWindow.setOutsideTouchable(true);
            //y偏移
            mPopWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - mPopWindow.getWidth() / 2, location[1] + anchor.getHeight() - DisplayUtils.dip2px(2));
        }

    }

    /**
     * 分享的工具栏
     *
     * @param anchor
     * @param context
     * @param hasCollection
     */
    public static void sharePopMenus(View anchor, Context context, boolean hasCollection, final PopWindowOnItemClickCallBack callBack) {
        List<PopModel> list = new ArrayList<>();
        list.add(new PopModel(R.drawable.weixin, "微信"));
        list.add(new PopModel(R.drawable.weixin_peng, "微信朋友圈"));
        list.add(new PopModel(R.drawable.qq, "QQ"));
        list.add(new PopModel(R.drawable.qq_zone, "QQ空间"));
        // The collection entry is appended last, so it has position 4 in the click callback only
        // when hasCollection is true.
        if (hasCollection) {
            list.add(new PopModel(R.drawable.shoucang, "收藏"));
        }
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popLayout = layoutInflater.inflate(R.layout.share_pop_layout,
                null);
        final CustomGridView gridView = (CustomGridView) popLayout
                .findViewById(R.id.share_layout_grid_view);
        gridView.setAdapter(new QuickAdapter<PopModel>(context, R.layout.share_pop_item, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, PopModel item) {
                helper.setImageResource(R.id.image_pop_share, item.resId);
                helper.setText(R.id.text_pop_share, item.name);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callBack.popOnItemClick(parent, view, position, id);
                dismiss();
            }
        });
        // The window spans the full width, is half the screen tall, and is shown with its top edge
        // at y = popHeight.
        int popHeight = DisplayUtils.getHeightPx() / 2;
        popLayout.measure(0, 0);
        mPopWindow = new PopupWindow(popLayout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                popHeight);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.red)));
        //动画效果 从底部弹起
        mPopWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        mPopWindow.setFocusable(true);
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0,
                popHeight);
    }

    /**
     * Closes the last popup built by either method, and does nothing before any popup has been
     * created.
     */
    public static void dismiss() {
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }

    /**
     * Icon resource and label for one share grid cell.
     */
    public static class PopModel {
        int resId;
        String name;

        public PopModel(int resId, String name) {
            this.resId = resId;
            this.name = name;
        }
    }

    /**
     * Lets the caller both bind each list row and handle its click.
     */
    public interface PopWindowOnItemClickListener<T> {
        void convert(BaseAdapterHelper helper, T item);

        void popOnItemClick(AdapterView<?> parent, View view, int position,
                            long id);
    }

    public interface PopWindowOnItemClickCallBack {

        void popOnItemClick(AdapterView<?> parent, View view, int position,
                            long id);
    }

}
