/*
 * A property reference built from an owner, a name and a signature; its getters return these
 * unchanged for k's equality, hashing and toString.
 */
package g.o.c;

public class j_2 extends i_2 {
    public final g.q.c_2 e;
    public final String f;
    public final String g;

    public j_2(g.q.c_2 owner, String name, String signature) {
        this.e = owner;
        this.f = name;
        this.g = signature;
    }

    @Override
    public g.q.c_2 e() {
        return e;
    }

    @Override
    public String d() {
        return f;
    }

    @Override
    public String f() {
        return g;
    }
}
