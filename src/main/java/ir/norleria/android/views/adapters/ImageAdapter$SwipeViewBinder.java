/*
 * Connects an ImageAdapter to a swipe card built from image_list_item. bindViews fills the
 * adapter's four public view fields, and click and long-press listeners on lytRoot forward to the
 * adapter. resolveView calls onResolved, which reads those fields. When the binder is nullable,
 * unbind clears the fields and drops the resolver and animation resolver; the swipe state and
 * position hooks have empty bodies.
 */
package ir.norleria.android.views.adapters;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.SwipeViewBinder;
import com.mindorks.placeholderview.annotations.Keep;

import ir.norleria.android.R;

@Keep
public class ImageAdapter$SwipeViewBinder extends SwipeViewBinder<ImageAdapter, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor> {

    public ImageAdapter$SwipeViewBinder(ImageAdapter resolver) {
        // Shares image_list_item with the other binders, so the same four ids are looked up.
        super(resolver, R.layout.image_list_item, false);
    }

    @Override
    public void bindViews(final ImageAdapter resolver, SwipePlaceHolderView.FrameView view) {
        // A missing id would leave a field null, and onResolved does not check for that.
        resolver.lytRoot = view.findViewById(R.id.lytRoot);
        resolver.imageView = view.findViewById(R.id.imageView);
        resolver.txtDate = view.findViewById(R.id.txtDate);
        resolver.lottieLoading = view.findViewById(R.id.lottieLoading);
    }

    @Override
    public void bindClick(final ImageAdapter resolver, SwipePlaceHolderView.FrameView view) {
        view.findViewById(R.id.lytRoot)
                .setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(android.view.View view) {
                        // Whether the tap opens anything is decided by ImageAdapter.onClick from
                        // the item's status and fields.
                        resolver.onClick();
                    }
                });
    }

    @Override
    public void bindLongClick(final ImageAdapter resolver, SwipePlaceHolderView.FrameView view) {
        view.findViewById(R.id.lytRoot)
                .setOnLongClickListener(new android.view.View.OnLongClickListener() {
                    public boolean onLongClick(android.view.View view) {
                        resolver.onLongClick();
                        // True marks the long press as handled, so no click fires after it.
                        return true;
                    }
                });
    }

    @Override
    public void bindSwipeView(SwipePlaceHolderView.FrameView view) {

    }

    @Override
    public void bindSwipeHead(final ImageAdapter resolver) {

    }

    @Override
    public void resolveView(final ImageAdapter resolver) {
        resolver.onResolved();
    }

    @Override
    public void bindSwipeIn(final ImageAdapter resolver) {

    }

    @Override
    public void bindSwipeOut(final ImageAdapter resolver) {

    }

    @Override
    public void bindViewPosition(final ImageAdapter resolver, final int position) {

    }

    @Override
    public void bindSwipeInState() {

    }

    @Override
    public void bindSwipeOutState() {

    }

    @Override
    public void bindSwipeCancelState() {

    }

    @Override
    public void recycleView() {
        final ImageAdapter resolver = getResolver();

    }

    @Override
    public void unbind() {
        final ImageAdapter resolver = getResolver();

        boolean isNullable = isNullable();
        // Both conditions are needed: without a resolver there is nothing to clear, and a binder
        // that is not nullable keeps its references.
        if (resolver != null && isNullable) {
            resolver.lytRoot = null;
            resolver.imageView = null;
            resolver.txtDate = null;
            resolver.lottieLoading = null;
            setResolver(null);
            setAnimationResolver(null);
        }
    }
}
