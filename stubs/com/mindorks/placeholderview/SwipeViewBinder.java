// Stand-in for PlaceHolderView's swipe view binder base (not served): adds the swipe callbacks.
package com.mindorks.placeholderview;

/**
 * Only declares the swipe callbacks; this stub calls none of them.
 */
public abstract class SwipeViewBinder<T, V extends SwipePlaceHolderView.FrameView, S extends SwipePlaceHolderView.SwipeOption, D extends SwipeDecor> extends ViewBinder<T, V> {
    public SwipeViewBinder(T resolver, int layoutId, boolean nullable) {
        super(resolver, layoutId, nullable);
    }

    public abstract void bindSwipeView(V view);

    public abstract void bindSwipeHead(T resolver);

    public abstract void bindSwipeIn(T resolver);

    public abstract void bindSwipeOut(T resolver);

    public abstract void bindSwipeInState();

    public abstract void bindSwipeOutState();

    public abstract void bindSwipeCancelState();
}
