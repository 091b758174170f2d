package g.o.c;

public class l {
    public static final m a;
    public static final g.q.b_2[] b;

    // Uses the full reflection implementation when it is on the classpath, otherwise the basic one.
    static {
        m factory = null;
        try {
            factory = (m) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
        }
        a = factory == null ? new m() : factory;
        // One shared empty array, so callers need not allocate their own.
        b = new g.q.b_2[0];
    }

    public static g.q.b_2 a(Class javaClass) {
        return a.a(javaClass);
    }

    public static g.q.d_2 b(i_2 reference) {
        // The factory's return value is ignored; the same reference is handed back.
        a.b(reference);
        return reference;
    }

    public static String c(h_2 type) {
        return a.d(type);
    }
}
