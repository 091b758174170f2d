/*
 * Connects an ImageAdapter to an expandable list entry built from image_list_item. Views are
 * looked up into the adapter's public fields, taps and long presses on lytRoot go to the adapter,
 * and resolveView runs onResolved. bindToggle makes a tap on the root view flip between expanded
 * and collapsed. Unlike the other binders, unbind leaves the adapter's fields and resolver in
 * place.
 */
package ir.norleria.android.views.adapters;

import com.mindorks.placeholderview.ExpandableViewBinder;
import com.mindorks.placeholderview.annotations.Keep;

import ir.norleria.android.R;

@Keep
public class ImageAdapter$ExpandableViewBinder extends ExpandableViewBinder<ImageAdapter, android.view.View> {

    public ImageAdapter$ExpandableViewBinder(ImageAdapter resolver) {
        super(resolver, R.layout.image_list_item, false, false, false);
    }

    @Override
    public void bindViews(final ImageAdapter resolver, android.view.View view) {
        // These lookups feed onResolved, which uses the fields without null checks.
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
                        // Consumes the long press so no click fires afterwards.
                        return true;
                    }
                });
    }

    @Override
    public void bindCollapse(final ImageAdapter resolver) {

    }

    @Override
    public void bindExpand(final ImageAdapter resolver) {

    }

    @Override
    public void resolveView(final ImageAdapter resolver) {
        // Fills the bound views from the held item.
        resolver.onResolved();
    }

    @Override
    public void bindViewPosition(final ImageAdapter resolver, final int position) {

    }

    @Override
    public void bindParentPosition(final int position) {
        // empty impl
    }

    @Override
    public void bindChildPosition(final int position) {
        // empty impl
    }

    @Override
    public void recycleView() {
        final ImageAdapter resolver = getResolver();

    }

    @Override
    @Deprecated
    public void bindAnimation(int position, int duration, android.view.View view) {
        // empty impl
    }

    @Override
    public void bindToggle(final ImageAdapter resolver, android.view.View view) {
        // A View holds one OnClickListener, so if lytRoot is this root view itself, whichever of
        // bindClick and bindToggle runs later replaces the other.
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Reads the current expand state on every tap, so consecutive taps alternate
                // between collapse and expand.
                if (isExpanded()) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    @Override
    @Deprecated
    public void unbind() {
        // empty impl
    }
}
