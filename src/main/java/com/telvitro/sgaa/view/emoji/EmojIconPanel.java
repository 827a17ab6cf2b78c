/*
 * Builds paged 7×4 emoji grids and installs them into a given ViewPager. initFaces splits
 * People.DATA into chunks of 27 and appends a backspace marker after each, so every 28-cell page
 * ends with that marker. showEmojIcon cuts the flat list into pages, creates one GridView per page
 * with its own adapter and click handler, and stores them in mPagers. The pager adapter reads
 * mPagers and pagerNum, so it only works after showEmojIcon has filled them. One shared instance
 * is kept through getInstance.
 */
package com.telvitro.sgaa.view.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telvitro.sgaa.R;
import com.telvitro.sgaa.view.indicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojIconPanel extends ViewPager {

    private static final String TAG = EmojIconPanel.class.getSimpleName();
    /**
     * COLUMNS × ROWS = 28 cells, one more than the 27-emoji chunk size, leaving the last cell of
     * each page for the backspace marker.
     */
    private final int COLUMNS = 7;
    private final int ROWS = 4;
    private static EmojIconPanel instance = null;
    private Context mContext;
    private OnEmojiconBackspaceClickedListener onEmojiconBackspaceClickedListener;
    private List<Emojicon> faceLists;
    private int pagerNum = 0;
    /**
     * Set to the flat list size on each page count.
     */
    private int count = -1;
    private List<GridView> mPagers;

    private EmojIconPanel(Context context){
        super(context);
        mContext = context;
        getAllEmoji();
    }

    /**
     * Returns one shared panel; it keeps the application context of the first call's context for all
     * later inflation, so no screen is held.
     */
    public static EmojIconPanel getInstance(Context context){
        if (instance == null){
            instance = new EmojIconPanel(context.getApplicationContext());
        }
        return instance;
    }

    private void initFaces() {
        try {
            faceLists = new ArrayList<>();
            List<Emojicon> emojicons = Arrays.asList(People.DATA);
            // Chunk size; length shrinks only for the final short chunk, while lastlength keeps 27
            // so start offsets stay correct.
            int length = 27;
            int lastlength = length;
            int i =0;

            // 每页放27个表情，末尾追加一个删除键
            do{
                int end;
                // Trace with 34 entries: i=0 has 34 left, so end=27; i=1 has 7 left, so length=7,
                // end=34; the loop stops at 54 ≥ 34, giving 36 items.
                if(emojicons.size() - (i)*length < length){
                    length = emojicons.size() - (i)*length;
                    end = emojicons.size();
                }else {
                    end = i*lastlength + length;
                }
                faceLists.addAll(emojicons.subList(i*lastlength, end));
                // A marker is appended after every chunk, including the last short one.
                faceLists.add(Emojicon.fromCodePoint(0x1EF12));
                i ++;
            }while (i*lastlength < emojicons.size());
        } catch (Exception ex) {
            // On failure faceLists keeps whatever was added before the exception.
            ex.printStackTrace();
        }
    }

    private int getPagerCount(int columns, int rows) {
        if (faceLists == null){
            getAllEmoji();
        }
        count = faceLists.size();
        // Ceiling division: 36 items over 28 cells is 1 page with 8 left over, so 2 pages.
        return (count % (columns * rows) == 0) ? (count / (columns * rows)) : (count / (columns * rows) + 1);
    }

    public List<Emojicon> getAllEmoji(){
        if (faceLists == null){
            initFaces();
        }
        return faceLists;
    }

    public void showEmojIcon(ViewPager viewPager, final OnClickEmojListener listener){
        if (faceLists == null){
            getAllEmoji();
        }
        pagerNum = getPagerCount(COLUMNS, ROWS);
        mPagers = new ArrayList<>();

        for (int i = 0; i < pagerNum; i++) {
            final List<Emojicon> subList = new ArrayList<>();
            GridView gv = (GridView) getPagerObj();
            gv.setNumColumns(COLUMNS);
            mPagers.add(gv);
            int start = i * (ROWS * COLUMNS);
            // The last page takes everything left, e.g. items 28..36 for 36 items: 7 emoji plus
            // the marker.
            int end = (i+1 == pagerNum) ? faceLists.size() : (i + 1) * COLUMNS * ROWS;
            subList.addAll(faceLists.subList(start, end));
            final EmojIcoGridViewAdapter gridViewAdapter = new EmojIcoGridViewAdapter(subList);
            gv.setAdapter(gridViewAdapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps on the last cell of a page go to the backspace listener; if none is
                    // set, the marker reaches the emoji listener like any other item.
                    if (onEmojiconBackspaceClickedListener != null && position==(subList.size()-1)){
                        onEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(view);
                    }else {
                        listener.getOnClickEmoj(subList.get(position));
                    }
                }
            });
        }
        EmojIconViewPagerAdapter viewPagerAdapter = new EmojIconViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
    }

    public void showEmojIcon(final OnClickEmojListener listener){
    }

    private View getPagerObj(){
        return View.inflate(mContext, R.layout.popup_emoj_view_pager_item, null).
                findViewById(R.id.popup_emoj_view_pager_gv);
    }


    /**
     * Serves the grids prebuilt in showEmojIcon instead of creating views per position.
     */
    private class EmojIconViewPagerAdapter extends PagerAdapter implements IconPagerAdapter{

        @Override
        public int getIconResId(int index) {
            return R.drawable.selector_input_pop_indicator;
        }

        @Override
        public int getCount() {
            return pagerNum;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mPagers.get(position));
            return mPagers.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Only detaches the grid; it stays in mPagers and is added again when the page comes
            // back.
            container.removeView(mPagers.get(position));
        }
    }

    private class EmojIcoGridViewAdapter extends BaseAdapter {

        List<Emojicon> subList;
        /**
         * Caches the cell's TextView in the view tag so recycled cells skip the lookup.
         */
        class ViewHolder{
            TextView tvName;
        }

        public EmojIcoGridViewAdapter(List<Emojicon> subList) {
            this.subList = subList;
        }

        @Override
        public int getCount() {
            return subList.size();
        }

        @Override
        public Object getItem(int i) {
            return subList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null){
                vh = new ViewHolder();
                view = View.inflate(mContext, R.layout.popup_emoj_grid_view_item, null);
                vh.tvName = (TextView) view.findViewById(R.id.popup_emoj_view_pager_gv_tv);
                view.setTag(vh);
            }else {
                // A recycled cell already carries its holder from the branch above.
                vh = (ViewHolder) view.getTag();
            }
            Emojicon emoji = subList.get(i);
            vh.tvName.setText(emoji.getEmoji());
            return view;
        }
    }

    /**
     * Affects taps made after this call too, since each grid's handler reads the field when
     * clicked.
     */
    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener onEmojiconBackspaceClickedListener) {
        this.onEmojiconBackspaceClickedListener = onEmojiconBackspaceClickedListener;
    }

    public interface OnClickEmojListener {
        void getOnClickEmoj(Emojicon emojicon);
    }
    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }
}
