// Stand-in for PlaceHolderView's swipe view (not served): only holds the swipe card frame, the view
// a swipe binder fills, and the swipe options, a type parameter of the swipe binders.
package com.mindorks.placeholderview;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipePlaceHolderView {
    public static class FrameView extends FrameLayout {
        public FrameView(Context context) {
            super(context);
        }
    }

    public static class SwipeOption {
    }
}
