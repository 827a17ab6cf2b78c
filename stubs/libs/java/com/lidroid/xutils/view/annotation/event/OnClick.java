// Stand-in for xUtils 2's @OnClick annotation (com.lidroid.xutils), which is not served here.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method {@code public void m(View)} that {@link com.lidroid.xutils.ViewUtils#inject} registers as the
 * click listener of the views with the given ids.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
