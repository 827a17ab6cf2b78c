/*
 * Request for one page of the collection list, by page number and page size.
 */
package com.telvitro.sgaa.protocal.request;

import com.telvitro.sgaa.protocal.base.BaseRequestBean;

public class CollectionListRequestBean extends BaseRequestBean {

    /**
     * 页码
     */
    public int pageNo;

    /**
     * 每页数量
     */
    public int pageSize;

}
