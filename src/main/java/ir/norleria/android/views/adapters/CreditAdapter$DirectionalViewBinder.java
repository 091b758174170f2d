package ir.norleria.android.views.adapters;

import android.view.View;
import android.widget.TextView;

import c.g.a.f_2;
import c.g.a.g_2;
import c.g.a.h_2;
import c.g.a.i_2;
import c.g.a.j_2;

import com.mindorks.placeholderview.annotations.Keep;

import ir.norleria.android.R;

/**
 * Binds the item for a directional swipe placeholder view, using the same layout and view ids as
 * the other binders.
 */
@Keep
public class CreditAdapter$DirectionalViewBinder extends i_2<CreditAdapter, j_2, h_2, f_2> {
    public CreditAdapter$DirectionalViewBinder(CreditAdapter resolver) {
        super(resolver, R.layout.credit_list_item, false);
    }

    /**
     * Both fields must be set before resolveView runs, since onResolved writes to them without
     * null checks.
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
     * The click listener goes on crdMain, so the layout must contain that id or findViewById
     * returns null and this throws.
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

    public void bindSwipeTouch(float xStart, float xCurrent, float yStart, float yCurrent) {
    }

    public void bindSwipeView(j_2 currentView) {
    }

    public void bindSwipeHead(CreditAdapter resolver) {
    }

    public void bindSwipeInDirectional(g_2 direction) {
    }

    public void bindSwipeOutDirectional(g_2 direction) {
    }

    public void bindSwipingDirection(g_2 direction) {
    }

    public void resolveView(CreditAdapter resolver) {
        resolver.onResolved();
    }

    public void recycleView() {
        CreditAdapter resolver = getResolver();
    }

    /**
     * Fields are cleared and the resolver detached only when the binder was built as nullable;
     * with the false passed above, unbind leaves everything in place.
     */
    public void unbind() {
        CreditAdapter resolver = getResolver();
        boolean nullable = isNullable();

        // The view references are cleared before the resolver is dropped, because afterwards
        // getResolver can no longer reach them.
        if (resolver != null && nullable) {
            resolver.txtAmount = null;
            resolver.txtQuantity = null;

            setResolver(null);
            setAnimationResolver(null);
        }
    }
}
