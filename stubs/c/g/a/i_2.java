// Stand-in for PlaceHolderView's directional swipe view binder base (not served): adds the
// swipe direction callbacks.
package c.g.a;

public abstract class i_2<T, V extends j_2, S extends h_2, D extends f_2> extends l<T, V, S, D> {
    public i_2(T resolver, int layoutId, boolean nullable) {
        super(resolver, layoutId, nullable);
    }

    public abstract void bindSwipingDirection(g_2 direction);

    public abstract void bindSwipeTouch(float xStart, float xCurrent, float yStart, float yCurrent);

    public abstract void bindSwipeInDirectional(g_2 direction);

    public abstract void bindSwipeOutDirectional(g_2 direction);
}
