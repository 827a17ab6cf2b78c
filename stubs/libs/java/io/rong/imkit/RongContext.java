// Stand-in for RongCloud IMKit's RongContext (io.rong.imkit), an IM service that is not served here.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The IM kit's context, wrapping the application; set by {@link RongIM#init(Context)}.
 */
public class RongContext extends ContextWrapper {
    private static volatile RongContext sInstance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        sInstance = new RongContext(context);
    }

    /**
     * @return the context, or null before {@link RongIM#init(Context)}
     */
    public static RongContext getInstance() {
        return sInstance;
    }
}
