// Stand-in for RongCloud IMLib's MessageContent (io.rong.imlib.model), an IM service that is not served here.
package io.rong.imlib.model;

/**
 * The body of a message; it may carry its sender's info.
 */
public abstract class MessageContent {
    private UserInfo userInfo;

    /**
     * @return the sender's info carried with the content, or null
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
