// Stand-in for RongCloud IMLib's ImageMessage (io.rong.message), an IM service that is not served here.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * An image message body: the picture on this device and, once uploaded, its address on the server.
 */
public class ImageMessage extends MessageContent {
    private Uri localUri;
    private Uri remoteUri;

    private ImageMessage(Uri localUri) {
        this.localUri = localUri;
    }

    /**
     * @param thumUri the thumbnail, which this stand-in does not keep
     */
    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return new ImageMessage(localUri);
    }

    public Uri getLocalUri() {
        return localUri;
    }

    /**
     * @return the uploaded picture's address, or null if it was not uploaded
     */
    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    @Override
    public String toString() {
        return "ImageMessage{localUri=" + localUri + ", remoteUri=" + remoteUri + "}";
    }
}
