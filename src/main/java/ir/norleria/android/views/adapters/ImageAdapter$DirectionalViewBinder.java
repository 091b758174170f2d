/*
 * Connects an ImageAdapter to a directional swipe card built from image_list_item. bindViews
 * copies four child views into the adapter's public fields, and the click hooks forward taps and
 * long presses on lytRoot to the adapter. resolveView calls onResolved, which reads those fields,
 * so it depends on bindViews having filled them. unbind clears the fields and detaches the
 * adapter, while the swipe, direction, touch and position hooks have empty bodies.
 */
package ir.norleria.android.views.adapters;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipeDirection;
import com.mindorks.placeholderview.SwipeDirectionalView;
import com.mindorks.placeholderview.SwipeDirectionalViewBinder;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.annotations.Keep;

import ir.norleria.android.R;

@Keep
public class ImageAdapter$DirectionalViewBinder extends SwipeDirectionalViewBinder<ImageAdapter, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor> {
    public ImageAdapter$DirectionalViewBinder(ImageAdapter resolver) {
        // Uses the same layout as the @Layout on ImageAdapter, so the ids looked up in bindViews
        // come from that layout.
        super(resolver, R.layout.image_list_item, false);
    }

    @Override
    public void bindViews(final ImageAdapter resolver, SwipePlaceHolderView.FrameView view) {
        // onResolved dereferences these fields without null checks, so each id must exist in
        // image_list_item.
        resolver.lytRoot = view.findViewById(R.id.lytRoot);
        resolver.imageView = view.findViewById(R.id.imageView);
        resolver.txtDate = view.findViewById(R.id.txtDate);
        resolver.lottieLoading = view.findViewById(R.id.lottieLoading);
    }

    @Override
    public void bindClick(final ImageAdapter resolver, SwipePlaceHolderView.FrameView view) {
        // The listener is attached to the lytRoot card only; ImageAdapter.onClick decides whether
        // the tap does anything.
        view.findViewById(R.id.lytRoot)
                .setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(android.view.View view) {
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
                        // Returning true consumes the long press, so no ordinary click follows it,
                        // even when onLongClick ignores it because no status is set.
                        return true;
                    }
                });
    }

    @Override
    public void bindSwipeHead(final ImageAdapter resolver) {
    }

    @Override
    public void resolveView(final ImageAdapter resolver) {
        resolver.onResolved();
    }

    @Override
    public void recycleView() {
        final ImageAdapter resolver = getResolver();
    }

    @Override
    public void bindSwipeView(SwipePlaceHolderView.FrameView view) {

    }

    @Override
    public void bindSwipingDirection(SwipeDirection direction) {
    }

    @Override
    public void bindSwipeIn(ImageAdapter resolver) {
    }

    @Override
    public void bindSwipeOut(ImageAdapter resolver) {
    }

    @Override
    public void bindSwipeTouch(float percentX, float percentY, float offsetX, float offsetY) {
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
    public void bindSwipeInDirectional(SwipeDirection direction) {
    }

    @Override
    public void bindSwipeOutDirectional(SwipeDirection direction) {
    }

    @Override
    public void unbind() {
        final ImageAdapter resolver = getResolver();

        boolean isNullable = isNullable();
        // Clears only when the library reports the binder as nullable; otherwise the adapter keeps
        // its view references after unbind.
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
