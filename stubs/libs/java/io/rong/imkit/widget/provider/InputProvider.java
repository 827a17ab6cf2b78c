// Stand-in for RongCloud IMKit's InputProvider (io.rong.imkit.widget.provider), an IM service not served here.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * An entry of a conversation's input area. The stand-in shows no conversation screen, so providers only mark
 * which entries a conversation type has.
 */
public abstract class InputProvider {

    public InputProvider(RongContext context) {
    }

    /**
     * An entry of the "+" panel of a conversation.
     */
    public abstract static class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }
    }
}
