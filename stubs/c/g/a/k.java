// Stand-in for PlaceHolderView's swipe options (not served): only a type parameter of the swipe
// binders.
package c.g.a;

public class k {
}
