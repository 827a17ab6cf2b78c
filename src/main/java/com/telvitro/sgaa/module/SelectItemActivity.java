/*
 * Generic list picker: it shows the strings from the "data" extra under the "title" extra. It
 * returns the tapped string in a "data" extra with RESULT_OK. onInitData must run before
 * onInitView, because both the adapter and the click handler read mList. A missing or empty list
 * is replaced by one placeholder row that cannot be picked, so a caller never gets it back.
 */
package com.telvitro.sgaa.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitro.sgaa.R;
import com.telvitro.sgaa.module.base.TitleActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SelectItemActivity extends TitleActivity {
	
    @ViewInject(R.id.lv_list)
    private ListView mListView;
    
    private List<String> mList;
    
    
    private ItemSelectAdapater mAdapter;

    /**
     * Wraps the same list object as mList, so a position in the click handler names the same row
     * the adapter drew.
     */
    public class ItemSelectAdapater extends BaseAdapter {

        private class ViewHolder {
            public TextView address;
        }
        
        private List<String> addressList;
        private Context mContext;
        
        public ItemSelectAdapater(List<String> data ,Context context) {
        	addressList = data;
        	this.mContext = context;
        }
        
        public int getCount() {
            return addressList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled. A view is inflated, and its TextView stored in a ViewHolder tag, only
         * when convertView is null; a reused row just gets new text.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = View.inflate(mContext, R.layout.item_select_activity,
                        null);
                ViewHolder holder = new ViewHolder();
                holder.address = (TextView) convertView
                        .findViewById(R.id.ici_address);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.address.setText(addressList.get(position));
            return convertView;
        }
    }
    @Override
    public void onInitTitle() {
    	String title = getIntent().getStringExtra("title");
    	// Falls back to a generic prompt when the caller passes no title or an empty one.
    	if(TextUtils.isEmpty(title)) {
    		title = "请选择";
    	}
        setTitleText(title);
        setBackBtn();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_select_item;
    }
    
    @Override
	public void setBackBtn() {
		// Puts the back icon on the left title button.
		setLeftBtn(R.drawable.ic_titlebar_back);
	}
    
    @Override
	public void onInitData(Bundle savedInstanceState) {
		super.onInitData(savedInstanceState);
		mList = new ArrayList<String>();
		List<String> list = getIntent().getStringArrayListExtra("data");
		if(list != null && list.size() > 0) {
			mList.addAll(list);
		}else{
			mList.add("没有可选项");	
		}
	}
    
    @Override
    public void onInitView() {
    	super.onInitView();
        mAdapter = new ItemSelectAdapater(mList,this);
        mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String data =  mList.get(position);
				// Tapping the placeholder row does nothing, so the picker stays open until the
				// user goes back.
				if(data == null || data.equals("没有可选项")){
					return;
				}else{
					Intent intent = new Intent();
					intent.putExtra("data", data);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
    }
}
