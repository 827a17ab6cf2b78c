/*
 * Request fields for one page of articles within a catalog.
 */
package com.telvitro.sgaa.protocal.request;

import com.telvitro.sgaa.protocal.base.BaseRequestBean;

public class ArticleListRequestBean extends BaseRequestBean {

    public int pageNo;
    public int pageSize;
    public String catalog_id;

}
