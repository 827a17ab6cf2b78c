// Stand-in for RongCloud IMKit's CameraInputProvider (io.rong.imkit.widget.provider), an IM service not served here.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * The "camera" entry of a conversation's "+" panel.
 */
public class CameraInputProvider extends InputProvider.ExtendProvider {

    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
