// Stand-in for PlaceHolderView's directional swipe view (not served): only holds the directional
// swipe options, a type parameter of the directional binders.
package com.mindorks.placeholderview;

public class SwipeDirectionalView {
    public static class SwipeDirectionalOption extends SwipePlaceHolderView.SwipeOption {
    }
}
