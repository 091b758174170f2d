// Stand-in for PlaceHolderView's expandable view binder base (not served): a binder whose row
// can be expanded and collapsed.
package com.mindorks.placeholderview;

import android.view.View;

public abstract class ExpandableViewBinder<T, V extends View> extends ViewBinder<T, V> {
    private boolean expanded;

    /** Whether the row is a parent is not used by anything here. */
    public ExpandableViewBinder(T resolver, int layoutId, boolean nullable, boolean expanded, boolean parent) {
        super(resolver, layoutId, nullable);
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        bindExpand(getResolver());
    }

    public void collapse() {
        expanded = false;
        bindCollapse(getResolver());
    }

    public abstract void bindParentPosition(int position);

    public abstract void bindChildPosition(int position);

    public abstract void bindToggle(T resolver, V view);

    public abstract void bindExpand(T resolver);

    public abstract void bindCollapse(T resolver);

    public abstract void bindAnimation(int duration, int offset, V view);
}
