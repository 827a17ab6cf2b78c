// Stand-in for RongCloud IMKit's ImageInputProvider (io.rong.imkit.widget.provider), an IM service not served here.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * The "picture" entry of a conversation's "+" panel.
 */
public class ImageInputProvider extends InputProvider.ExtendProvider {

    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
