/*
 * Reply describing a server contact by id, nickname and image.
 */
package com.telvitro.sgaa.protocal.response;

import com.telvitro.sgaa.protocal.base.BaseResponseBean;

public class GetServerResponse extends BaseResponseBean {


    public ServerInfo server;

    public class ServerInfo {
        public String id;

        public String nickname;

        public String image;

    }

}
