// Stand-in for RongCloud IMLib's UserInfo (io.rong.imlib.model), an IM service that is not served here.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * Name and portrait of an IM user. The portrait is kept as text so that Gson can read and write this class.
 */
public class UserInfo {
    private String userId;
    private String name;
    private String portraitUri;

    private UserInfo() {
    }

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri == null ? null : portraitUri.toString();
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the portrait's address, or null if there is none
     */
    public Uri getPortraitUri() {
        return portraitUri == null ? null : Uri.parse(portraitUri);
    }
}
