// Stand-in for PlaceHolderView's directional swipe options (not served): only a type parameter of
// the directional binders.
package c.g.a;

public class h_2 extends k {
}
