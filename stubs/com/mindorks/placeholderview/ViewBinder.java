// Stand-in for PlaceHolderView's plain view binder base (not served): what the generated
// *$ViewBinder classes extend and PlaceHolderView drives.
package com.mindorks.placeholderview;

import android.view.View;

/**
 * Binds one resolver to the row inflated from layoutId. A nullable binder is expected to drop
 * its resolver on unbind.
 */
public abstract class ViewBinder<T, V extends View> {
    private T resolver;
    private Object animationResolver;
    private final int layoutId;
    private final boolean nullable;

    public ViewBinder(T resolver, int layoutId, boolean nullable) {
        this.resolver = resolver;
        this.layoutId = layoutId;
        this.nullable = nullable;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public T getResolver() {
        return resolver;
    }

    public void setResolver(T resolver) {
        this.resolver = resolver;
    }

    public void setAnimationResolver(Object animationResolver) {
        this.animationResolver = animationResolver;
    }

    public boolean isNullable() {
        return nullable;
    }

    public abstract void bindViews(T resolver, V view);

    public abstract void bindViewPosition(T resolver, int position);

    public abstract void bindClick(T resolver, V view);

    public abstract void bindLongClick(T resolver, V view);

    public abstract void resolveView(T resolver);

    public abstract void recycleView();

    public abstract void unbind();
}
