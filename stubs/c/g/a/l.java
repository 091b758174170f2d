// Stand-in for PlaceHolderView's swipe view binder base (not served): adds the swipe callbacks.
package c.g.a;

public abstract class l<T, V extends j_2, S extends k, D extends f_2> extends o<T, V> {
    public l(T resolver, int layoutId, boolean nullable) {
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
