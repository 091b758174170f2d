/*
 * Adds a load-more hook to the plain row binder; the Object overload casts to ImageAdapter,
 * throwing ClassCastException for any other type, and the typed overload does nothing.
 */
package ir.norleria.android.views.adapters;

import com.mindorks.placeholderview.annotations.Keep;

@Keep
public class ImageAdapter$LoadMoreViewBinder extends ImageAdapter$ViewBinder {
    public ImageAdapter$LoadMoreViewBinder(ImageAdapter resolver) {
        super(resolver);
    }

    public void bindLoadMore(Object resolver) {
        bindLoadMore((ImageAdapter) resolver);
    }

    public void bindLoadMore(final ImageAdapter resolver) {

    }
}
