// Stand-in for PlaceHolderView's Builder (not served): sets up the PlaceHolderView it belongs to.
package com.mindorks.placeholderview;

import androidx.recyclerview.widget.RecyclerView;

public class Builder {
    private final PlaceHolderView placeHolderView;

    Builder(PlaceHolderView placeHolderView) {
        this.placeHolderView = placeHolderView;
    }

    public Builder setHasFixedSize(boolean hasFixedSize) {
        placeHolderView.setHasFixedSize(hasFixedSize);
        return this;
    }

    public Builder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        placeHolderView.setLayoutManager(layoutManager);
        return this;
    }
}
