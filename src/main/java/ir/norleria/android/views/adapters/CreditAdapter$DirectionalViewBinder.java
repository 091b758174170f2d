/*
 * Connects a CreditAdapter to the credit_list_item layout for a card in a directional swipe stack.
 * bindViews stores the amount and quantity TextViews in the adapter's public fields. bindClick
 * routes taps on crdMain to the adapter's onClick. resolveView calls onResolved, which reads those
 * fields, so bindViews must have run before it. The swipe, touch and direction callbacks are
 * empty, so swiping the card runs no adapter code. unbind clears the two view fields and detaches
 * the resolver and the animation resolver.
 */
package ir.norleria.android.views.adapters;

import android.view.View;

import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipeDirection;
import com.mindorks.placeholderview.SwipeDirectionalView;
import com.mindorks.placeholderview.SwipeDirectionalViewBinder;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.annotations.Keep;

import ir.norleria.android.R;

@Keep
public class CreditAdapter$DirectionalViewBinder extends SwipeDirectionalViewBinder<CreditAdapter, SwipePlaceHolderView.FrameView, SwipeDirectionalView.SwipeDirectionalOption, SwipeDecor> {
    public CreditAdapter$DirectionalViewBinder(CreditAdapter resolver) {
        super(resolver, R.layout.credit_list_item, false);
    }

    public void bindViews(CreditAdapter resolver, SwipePlaceHolderView.FrameView currentView) {
        // Both lookups go through currentView, so the fields point at this card's views. If an id
        // is missing, the field stays null and onResolved would then fail on it.
        resolver.txtAmount = currentView.findViewById(R.id.txtAmount);

        resolver.txtQuantity = currentView.findViewById(R.id.txtQuantity);

    }

    public void bindViewPosition(CreditAdapter resolver, int currentViewPosition) {
    }

    public void bindClick(final CreditAdapter resolver, SwipePlaceHolderView.FrameView currentView) {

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

    public void bindSwipeTouch(float xStart, float xCurrent, float yStart, float yCurrent) {
    }

    public void bindSwipeView(SwipePlaceHolderView.FrameView currentView) {
    }

    public void bindSwipeHead(CreditAdapter resolver) {
    }

    public void bindSwipeInDirectional(SwipeDirection direction) {
    }

    public void bindSwipeOutDirectional(SwipeDirection direction) {
    }

    public void bindSwipingDirection(SwipeDirection direction) {
    }

    public void resolveView(CreditAdapter resolver) {
        resolver.onResolved();
    }

    public void recycleView() {
        CreditAdapter resolver = getResolver();
    }

    public void unbind() {
        CreditAdapter resolver = getResolver();
        boolean nullable = isNullable();

        // The fields are cleared only when a resolver is attached and isNullable() is true;
        // otherwise the adapter keeps its view references after unbind.
        if (resolver != null && nullable) {
            resolver.txtAmount = null;
            resolver.txtQuantity = null;

            setResolver(null);
            setAnimationResolver(null);
        }
    }
}
