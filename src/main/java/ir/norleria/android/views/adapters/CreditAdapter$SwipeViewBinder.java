package ir.norleria.android.views.adapters;

import android.view.View;
import android.widget.TextView;

import c.g.a.f_2;
import c.g.a.j_2;
import c.g.a.k;
import c.g.a.l;

import com.mindorks.placeholderview.annotations.Keep;

import ir.norleria.android.R;

/**
 * Swipe variant, with the same view binding, crdMain click and nullable cleanup as the plain
 * binder.
 */
@Keep
public class CreditAdapter$SwipeViewBinder extends l<CreditAdapter, j_2, k, f_2> {
    public CreditAdapter$SwipeViewBinder(CreditAdapter resolver) {
        super(resolver, R.layout.credit_list_item, false);
    }

    /**
     * Both text views must be bound here, since onResolved uses them without checking for null.
     */
    public void bindViews(CreditAdapter resolver, j_2 currentView) {
        View t = currentView.findViewById(R.id.txtAmount);
        resolver.txtAmount = (TextView) t;

        View t1 = currentView.findViewById(R.id.txtQuantity);
        resolver.txtQuantity = (TextView) t1;

    }

    public void bindViewPosition(CreditAdapter resolver, int currentViewPosition) {
    }

    /**
     * crdMain must exist in credit_list_item, otherwise setting the listener throws.
     */
    public void bindClick(final CreditAdapter resolver, j_2 currentView) {

        View t = currentView.findViewById(R.id.crdMain);
        t.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resolver.onClick();
            }
        });

    }

    public void bindLongClick(CreditAdapter resolver, j_2 currentView) {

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

    public void bindSwipeView(j_2 currentView) {
    }

    public void bindSwipeHead(CreditAdapter resolver) {
    }

    public void resolveView(CreditAdapter resolver) {
        resolver.onResolved();
    }

    public void recycleView() {
        CreditAdapter resolver = getResolver();
    }

    /**
     * Cleanup runs only for a nullable binder; this one is built with false, so the fields and
     * resolver stay set.
     */
    public void unbind() {
        CreditAdapter resolver = getResolver();
        boolean nullable = isNullable();

        if (resolver != null && nullable) {
            resolver.txtAmount = null;
            resolver.txtQuantity = null;

            setResolver(null);
            setAnimationResolver(null);
        }
    }
}
