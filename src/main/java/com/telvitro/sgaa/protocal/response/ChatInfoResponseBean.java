/*
 * Reply with a chat user's nickname and image.
 */
package com.telvitro.sgaa.protocal.response;

import com.telvitro.sgaa.protocal.base.BaseResponseBean;

import java.io.Serializable;

public class ChatInfoResponseBean extends BaseResponseBean implements Serializable {

    public UserData user;

    public class UserData implements Serializable{
        /**
         * Both fields start as empty strings rather than null.
         */
        public String nickname = "";

        public String image = "";
    }

}
