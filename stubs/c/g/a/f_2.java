// Stand-in for PlaceHolderView's swipe decor (not served): only a type parameter of the swipe
// binders.
package c.g.a;

public class f_2 {
}
