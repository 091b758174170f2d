// Stand-in for PlaceHolderView's swipe decor (not served): only a type parameter of the swipe
// binders.
package com.mindorks.placeholderview;

public class SwipeDecor {
}
