/*
 * Request naming one article by its id for the collection action.
 */
package com.telvitro.sgaa.protocal.request;

import com.telvitro.sgaa.protocal.base.BaseRequestBean;

public class CollectionArticleRequestBean extends BaseRequestBean {

    /**
     * 文章id
     */
    public String article_id;
}
