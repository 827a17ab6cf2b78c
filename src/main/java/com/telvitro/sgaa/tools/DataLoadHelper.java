/*
 * Drives a paged XListView from the local database first and the network after. The constructor
 * wires pull-to-refresh to fresh and load-more to loadMore, then shows the first database page.
 * loadMore reads ten-row pages through the ILoadListener until index reaches count, and only then
 * fetches older items from the network, appending them to both the list and the database. fresh
 * replaces the list and the stored rows with the latest network items, and every path resets index
 * and count from whichever source filled the list last.
 */
package com.telvitro.sgaa.tools;

import android.widget.BaseAdapter;

import com.telvitro.sgaa.view.listview.XListView;

import java.util.List;

/**
 * 描述: 数据加载的辅助工具类
 */
public class DataLoadHelper<T> {
    private BaseAdapter adapter;
    private List<T> dataList;
    private ILoadListener<T> listener;
    private static final int EACH_COUNT = 10;//每次加载的数量
    /**
     * Number of rows of the current listing already copied into dataList; the next database page
     * starts here.
     */
    private int index=0;  //当前加载到的位置
    /**
     * Total rows known: the database count after freshDB, or the dataList size after a network
     * load.
     */
    private int count=0;  //表中总记录数

    /**
     * 记录上拉加载时是否正在从网络加载数据，
     * 请求没有返回前不再进行网络请求。
     */
    private boolean bLoadMoreFromNet=false;

    private XListView listview;
    private static final String TAG=DataLoadHelper.class.getSimpleName();

    public DataLoadHelper(ILoadListener<T> listener,XListView listview, BaseAdapter adpater, List<T> dataList) {
        this.listener=listener;
        this.listview=listview;
        this.adapter=adpater;
        this.dataList=dataList;
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                fresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        // Runs during construction, so the listener must already answer CountOfDB and
        // getItemsFromDB, and the caller's dataList is cleared.
        freshDB();
    }

    /**
     * 加载数据库中的数据来显示(初始化调用)
     */
    public void freshDB(){
        index=0;
        count=listener.CountOfDB();
        dataList.clear();
        loadMore();
    }

    /**
     * 自动下拉刷新listView控件,并且显示下拉刷新进度条
     */
    public void autoFresh(){
        listview.postAutoRefresh();
    }
    /**
     * 自动下拉刷新listView控件并不显示下拉刷新进度条
     */
    public void autoFreshNoPull(){
        listview.refreshNoPull();
    }

    /**
     * 下拉刷新加载最新数据
     */
    private void fresh() {
        listener.getItemsFromNet(new ILoadNetListener<T>() {
            public void onGetItems(List<T> items,boolean has_more) {
                dataList.clear();
                dataList.addAll(items);
                index=dataList.size();
                // Both positions move to the list size, so the next loadMore finds index equal to
                // count and goes to the network instead of rereading the database.
                count=dataList.size();
                listener.replaceItemsToDB(items);
                adapter.notifyDataSetChanged();
                listview.postStopRefresh();
                setHasMore(has_more);
            }

            @Override
            public void onError() {
                adapter.notifyDataSetChanged();
                listview.stopRefresh();
                setHasMore(false);
            }

        },true);
    }

    /**
     * 上拉加载,加载旧数据
     */
    private void loadMore(){
        if(count>0){  //数据库中有数据
            if(index<count){      //判断数据库中数据已全部加载
                int lenth = EACH_COUNT;
                // Example: with count 23, successive calls read 10, 10 and then 3 rows, moving
                // index from 0 to 10, 20 and 23.
                if(count-index<EACH_COUNT) lenth=count-index;
                List<T> temp = loadFromDb(index,lenth);      //从数据库中读取数据并加入到list
                // A null page leaves index unchanged, so the next call retries the same offset.
                if(temp!=null) {
                    dataList.addAll(temp);
                    index+=lenth;
                }
                // Fewer than six rows in total switch load-more off after the database page; six
                // or more leave it on.
                if(count<6){
                    setHasMore(false);
                }else {
                    setHasMore(true);
                }
                adapter.notifyDataSetChanged();
            }else {
                // Ignores further load-more triggers while one network request is outstanding;
                // both callbacks clear the flag.
                if(!bLoadMoreFromNet) {
                    bLoadMoreFromNet=true;
                    listener.getItemsFromNet(new ILoadNetListener<T>() {
                        @Override
                        public void onGetItems(List<T> items, boolean has_more) {
                            dataList.addAll(items);
                            count=dataList.size();
                            index=count;
                            listener.addItemsToDB(items);
                            adapter.notifyDataSetChanged();
                            listview.stopLoadMore();
                            setHasMore(has_more);
                            bLoadMoreFromNet=false;
                        }

                        @Override
                        public void onError() {
                            adapter.notifyDataSetChanged();
                            listview.stopLoadMore();
                            setHasMore(false);
                            bLoadMoreFromNet=false;
                        }
                    },false);
                }
            }
        }else{
            // With an empty database no network fetch starts here.
            adapter.notifyDataSetChanged();
            setHasMore(false);
        }
    }

    /**
     * 从数据库中读取数据
     * @param index  起始位置
     * @param lenth  读取总长
     * @return List
     */
    private List<T> loadFromDb(int index,int lenth){
        return listener.getItemsFromDB(index,lenth);
    }

    /**设置上提加载更多和自动加载更多是否能用*/
    public void setHasMore(boolean has_more){
        listview.setPullLoadEnable(has_more);
        listview.setAutoLoadEnable(has_more);
    }

    /**
     * 网络数据加载回调
     * @param <T>
     */
    public static interface ILoadNetListener<T>{
        void onGetItems(List<T> items,boolean has_more);
        void onError();
    }

    /**
     * 网络数据,数据库数据操作回调
     * @param <T>
     */
    public static interface ILoadListener<T>{
        /**
         * @return 数据库中的总数
         */
        int CountOfDB();
        void addItemsToDB(List<T> items);
        /**
         * bFresh is true for pull-to-refresh, whose items replace the stored ones, and false for
         * load-more, whose items are appended.
         */
        void getItemsFromNet(ILoadNetListener<T> itemnet,boolean bFresh);
        List<T> getItemsFromDB(long statIndex,long count);
        void replaceItemsToDB(List<T> items);
    }
}
