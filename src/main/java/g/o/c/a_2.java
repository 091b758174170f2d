/*
 * Base for a serializable reference that holds an optional receiver in c and builds its reflected
 * form lazily through the subclass method b. The result is cached in a transient field, so it is
 * rebuilt after deserialization.
 */
package g.o.c;

import java.io.Serializable;

public abstract class a_2 implements g.q.a_2, Serializable {
    /**
     * Shared marker stored in c when no receiver is given.
     */
    public static final Object d = a_3.a();

    public static class a_3 implements Serializable {
        public static final a_3 b = new a_3();

        public static a_3 a() {
            return b;
        }
    }

    // Computed on first use and cached.
    public transient g.q.a_2 b;

    public final Object c;

    public g.q.a_2 a() {
        g.q.a_2 reflected = this.b;
        if (reflected == null) {
            reflected = b();
            this.b = reflected;
        }
        return reflected;
    }

    public abstract g.q.a_2 b();

    public Object c() {
        return c;
    }

    public a_2() {
        this(d);
    }

    public a_2(Object c) {
        this.c = c;
    }
}
