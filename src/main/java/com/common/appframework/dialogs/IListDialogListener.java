package com.common.appframework.dialogs;

/**
 * Description: 列表选择对话框监听接口
 */
public interface IListDialogListener {
    /**
     * 列表对话框Item选中事件
     * @param rowId item行中的id
     * @param position item选中位置
     */
    void onListItemSelected(String rowId, int position);

    /**
     * 对话框取消
     */
    void onCancelled();
}
