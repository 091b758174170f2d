/*
 * Binds a CreditAdapter to credit_list_item as a card in a swipe stack. bindViews stores the
 * amount and quantity TextViews in the adapter, and bindClick forwards crdMain taps to its
 * onClick. resolveView calls onResolved, which needs those fields set first. The swipe-in,
 * swipe-out and state callbacks are empty, so a swipe changes no adapter state. unbind releases
 * the views and the resolver when isNullable() allows it.
 */
package ir.norleria.android.views.adapters;

import android.view.View;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.SwipeViewBinder;
import com.mindorks.placeholderview.annotations.Keep;

import ir.norleria.android.R;

@Keep
public class CreditAdapter$SwipeViewBinder extends SwipeViewBinder<CreditAdapter, SwipePlaceHolderView.FrameView, SwipePlaceHolderView.SwipeOption, SwipeDecor> {
    public CreditAdapter$SwipeViewBinder(CreditAdapter resolver) {
        super(resolver, R.layout.credit_list_item, false);
    }

    public void bindViews(CreditAdapter resolver, SwipePlaceHolderView.FrameView currentView) {
        resolver.txtAmount = currentView.findViewById(R.id.txtAmount);

        resolver.txtQuantity = currentView.findViewById(R.id.txtQuantity);

    }

    public void bindViewPosition(CreditAdapter resolver, int currentViewPosition) {
    }

    public void bindClick(final CreditAdapter resolver, SwipePlaceHolderView.FrameView currentView) {

        // Only crdMain gets a listener, so taps elsewhere on the card do not call onClick.
        currentView.findViewById(R.id.crdMain).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resolver.onClick();
            }
        });

    }

    public void bindLongClick(CreditAdapter resolver, SwipePlaceHolderView.FrameView currentView) {

    }

    public void bindSwipeIn(CreditAdapter resolver) {
    }

    public void bindSwipeOut(CreditAdapter resolver) {
    }

    public void bindSwipeCancelState() {
    }

    public void bindSwipeInState() {
    }

    public void bindSwipeOutState() {
    }

    public void bindSwipeView(SwipePlaceHolderView.FrameView currentView) {
    }

    public void bindSwipeHead(CreditAdapter resolver) {
    }

    /**
     * The row text is filled only here, from the adapter's plan.
     */
    public void resolveView(CreditAdapter resolver) {
        resolver.onResolved();
    }

    public void recycleView() {
        CreditAdapter resolver = getResolver();
    }

    public void unbind() {
        CreditAdapter resolver = getResolver();
        boolean nullable = isNullable();

        // If no resolver is attached or the binder is not nullable, unbind leaves everything in
        // place.
        if (resolver != null && nullable) {
            resolver.txtAmount = null;
            resolver.txtQuantity = null;

            setResolver(null);
            setAnimationResolver(null);
        }
    }
}
