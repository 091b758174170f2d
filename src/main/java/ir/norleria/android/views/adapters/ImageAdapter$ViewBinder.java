/*
 * Binds an ImageAdapter to a plain, non-swipe row built from image_list_item, and is the base that
 * the load-more binder extends. bindViews fills the adapter's view fields, and the listeners on
 * lytRoot forward clicks and long presses. resolveView runs onResolved on the filled fields.
 * unbind clears them when the binder is nullable.
 */
package ir.norleria.android.views.adapters;

import com.mindorks.placeholderview.ViewBinder;
import com.mindorks.placeholderview.annotations.Keep;

import ir.norleria.android.R;

@Keep
public class ImageAdapter$ViewBinder extends ViewBinder<ImageAdapter, android.view.View> {

    public ImageAdapter$ViewBinder(ImageAdapter resolver) {
        super(resolver, R.layout.image_list_item, false);
    }

    @Override
    public void bindViews(final ImageAdapter resolver, android.view.View view) {
        // onResolved uses these fields without checks, so the ids must exist in the layout.
        resolver.lytRoot = view.findViewById(R.id.lytRoot);
        resolver.imageView = view.findViewById(R.id.imageView);
        resolver.txtDate = view.findViewById(R.id.txtDate);
        resolver.lottieLoading = view.findViewById(R.id.lottieLoading);
    }

    @Override
    public void bindClick(final ImageAdapter resolver, android.view.View view) {
        view.findViewById(R.id.lytRoot)
                .setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(android.view.View view) {
                        resolver.onClick();
                    }
                });
    }

    @Override
    public void bindLongClick(final ImageAdapter resolver, android.view.View view) {
        view.findViewById(R.id.lytRoot)
                .setOnLongClickListener(new android.view.View.OnLongClickListener() {
                    public boolean onLongClick(android.view.View view) {
                        resolver.onLongClick();
                        // Returning true stops a click from following the long press.
                        return true;
                    }
                });
    }

    @Override
    public void resolveView(final ImageAdapter resolver) {
        resolver.onResolved();
    }

    @Override
    public void bindViewPosition(final ImageAdapter resolver, final int position) {

    }

    @Override
    public void recycleView() {
        final ImageAdapter resolver = getResolver();

    }

    @Override
    public void unbind() {
        final ImageAdapter resolver = getResolver();

        boolean isNullable = isNullable();
        // Skips clearing when there is no resolver or the binder is not nullable; when it does
        // clear, the views stay null until bindViews assigns them again.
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
