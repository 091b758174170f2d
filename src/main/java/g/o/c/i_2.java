/*
 * A property reference that registers itself through l's factory and serves as its own reflected
 * form.
 */
package g.o.c;

public abstract class i_2 extends k implements g.q.d_2 {
    @Override
    public g.q.a_2 b() {
        l.b(this);
        return this;
    }
}
