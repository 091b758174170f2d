/*
 * Connects a LanguageAdapter row to its language_list_item view for the PlaceholderView library:
 * bindViews stores the title view in the adapter's public field, bindClick forwards taps on
 * crdMain to the adapter's onClick, and resolveView calls onResolved to fill the title. unbind,
 * when the binder is nullable, clears that field and drops the resolver and animation resolver.
 */
package ir.norleria.android.views.adapters;

import android.view.View;

import com.mindorks.placeholderview.ViewBinder;
import com.mindorks.placeholderview.annotations.Keep;

import ir.norleria.android.R;

/**
 * Plain binder for language_list_item: binds txtTitle and sends taps on crdMain to onClick.
 */
@Keep
public class LanguageAdapter$ViewBinder extends ViewBinder<LanguageAdapter, View> {
    public LanguageAdapter$ViewBinder(LanguageAdapter resolver) {
        super(resolver, R.layout.language_list_item, false);
    }

    public void bindViews(LanguageAdapter resolver, View currentView) {
        resolver.txtTitle = currentView.findViewById(R.id.txtTitle);

    }

    public void bindViewPosition(LanguageAdapter resolver, int currentViewPosition) {
    }

    public void bindClick(final LanguageAdapter resolver, View currentView) {

        currentView.findViewById(R.id.crdMain).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                resolver.onClick();
            }

        });

    }

    public void bindLongClick(LanguageAdapter resolver, View currentView) {

    }

    public void resolveView(LanguageAdapter resolver) {
        // onResolved writes into txtTitle, so it relies on bindViews having set that field on the
        // same adapter.
        resolver.onResolved();
    }

    public void recycleView() {
        LanguageAdapter resolver = getResolver();
    }

    public void unbind() {
        LanguageAdapter resolver = getResolver();
        boolean nullable = isNullable();

        if (resolver != null && nullable) {
            resolver.txtTitle = null;

            setResolver(null);
            setAnimationResolver(null);
        }
    }
}
