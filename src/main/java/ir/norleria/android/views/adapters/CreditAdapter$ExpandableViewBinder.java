/*
 * Binds a CreditAdapter to credit_list_item inside an expandable list. bindViews fills the
 * adapter's amount and quantity fields, bindClick sends crdMain taps to the adapter's onClick, and
 * resolveView runs onResolved to fill in the text. bindToggle makes a tap on the row flip its
 * expanded state. unbind is empty, so the adapter keeps its view references here.
 */
package ir.norleria.android.views.adapters;

import android.view.View;

import com.mindorks.placeholderview.ExpandableViewBinder;
import com.mindorks.placeholderview.annotations.Keep;

import ir.norleria.android.R;

@Keep
public class CreditAdapter$ExpandableViewBinder extends ExpandableViewBinder<CreditAdapter, View> {
    public CreditAdapter$ExpandableViewBinder(CreditAdapter resolver) {
        super(resolver, R.layout.credit_list_item, false, false, false);
    }

    public void bindViews(CreditAdapter resolver, View currentView) {
        resolver.txtAmount = currentView.findViewById(R.id.txtAmount);

        resolver.txtQuantity = currentView.findViewById(R.id.txtQuantity);

    }

    public void bindViewPosition(CreditAdapter resolver, int currentViewPosition) {
    }

    public void bindParentPosition(int parentPosition) {
    }

    public void bindChildPosition(int childPosition) {
    }

    public void bindToggle(final CreditAdapter resolver, View currentView) {

        // The toggle listener sits on the whole row. Once bindClick sets a listener on crdMain,
        // that view handles its own taps, so this toggle fires only for taps outside crdMain.
        currentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The state is checked on each tap: an expanded row collapses and a collapsed row
                // expands.
                if (isExpanded()) {
                    collapse();
                } else {
                    expand();
                }
            }
        });

    }

    public void bindClick(final CreditAdapter resolver, View currentView) {

        currentView.findViewById(R.id.crdMain).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resolver.onClick();
            }
        });

    }

    public void bindLongClick(CreditAdapter resolver, View currentView) {

    }

    public void bindExpand(CreditAdapter resolver) {
    }

    @Deprecated
    public void bindAnimation(int duration, int offset, View currentView) {
    }

    public void bindCollapse(CreditAdapter resolver) {
    }

    public void resolveView(CreditAdapter resolver) {
        resolver.onResolved();
    }

    public void recycleView() {
        CreditAdapter resolver = getResolver();
    }

    @Deprecated
    public void unbind() {
    }
}
