// Stand-in for PlaceHolderView's directional swipe view binder base (not served): adds the
// swipe direction callbacks.
package com.mindorks.placeholderview;

/**
 * Only declares the direction callbacks; no code in this stub calls them.
 */
public abstract class SwipeDirectionalViewBinder<T, V extends SwipePlaceHolderView.FrameView, S extends SwipeDirectionalView.SwipeDirectionalOption, D extends SwipeDecor> extends SwipeViewBinder<T, V, S, D> {
    public SwipeDirectionalViewBinder(T resolver, int layoutId, boolean nullable) {
        super(resolver, layoutId, nullable);
    }

    public abstract void bindSwipingDirection(SwipeDirection direction);

    public abstract void bindSwipeTouch(float xStart, float xCurrent, float yStart, float yCurrent);

    public abstract void bindSwipeInDirectional(SwipeDirection direction);

    public abstract void bindSwipeOutDirectional(SwipeDirection direction);
}
