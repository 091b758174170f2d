// Stand-in for PlaceHolderView's swipe direction (not served).
package c.g.a;

public enum g_2 {
    LEFT, RIGHT, TOP, BOTTOM
}
