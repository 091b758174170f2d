/*
 * Reuses every binding of CreditAdapter$ViewBinder unchanged and adds an empty bindLoadMore, which
 * does no adapter work.
 */
package ir.norleria.android.views.adapters;

import com.mindorks.placeholderview.annotations.Keep;

@Keep
public class CreditAdapter$LoadMoreViewBinder extends CreditAdapter$ViewBinder {
    public CreditAdapter$LoadMoreViewBinder(CreditAdapter resolver) {
        super(resolver);
    }

    public void bindLoadMore(CreditAdapter resolver) {
    }
}
