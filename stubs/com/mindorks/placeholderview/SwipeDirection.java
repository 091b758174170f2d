// Stand-in for PlaceHolderView's swipe direction (not served).
package com.mindorks.placeholderview;

public enum SwipeDirection {
    LEFT, RIGHT, TOP, BOTTOM
}
