/*
 * Plain list binding of a CreditAdapter to credit_list_item. bindViews writes the amount and
 * quantity TextViews into the adapter's public fields, and bindClick wires crdMain to the
 * adapter's onClick. resolveView calls onResolved to put the plan's values into those views.
 * unbind later nulls the two fields and drops the resolver.
 */
package ir.norleria.android.views.adapters;

import android.view.View;

import com.mindorks.placeholderview.ViewBinder;
import com.mindorks.placeholderview.annotations.Keep;

import ir.norleria.android.R;

@Keep
public class CreditAdapter$ViewBinder extends ViewBinder<CreditAdapter, View> {
    public CreditAdapter$ViewBinder(CreditAdapter resolver) {
        super(resolver, R.layout.credit_list_item, false);
    }

    /**
     * Each call overwrites the adapter's fields, so the adapter always points at the views it was
     * last bound to.
     */
    public void bindViews(CreditAdapter resolver, View currentView) {
        resolver.txtAmount = currentView.findViewById(R.id.txtAmount);

        resolver.txtQuantity = currentView.findViewById(R.id.txtQuantity);

    }

    public void bindViewPosition(CreditAdapter resolver, int currentViewPosition) {
    }

    public void bindClick(final CreditAdapter resolver, View currentView) {

        currentView.findViewById(R.id.crdMain).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                resolver.onClick();
            }

        });

    }

    public void bindLongClick(CreditAdapter resolver, View currentView) {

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

        if (resolver != null && nullable) {
            resolver.txtAmount = null;
            resolver.txtQuantity = null;

            setResolver(null);
            setAnimationResolver(null);
        }
    }
}
