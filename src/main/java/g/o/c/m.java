package g.o.c;

/**
 * The basic reflection factory l falls back to when full reflection is not on the classpath.
 */
public class m {

    /**
     * A class reference wrapping the Java class; two references to the same class are equal.
     */
    public g.q.b_2 a(Class javaClass) {
        // Each call makes a new wrapper. Equality and hashCode go by the wrapped class, not by
        // identity.
        return new ClassReference(javaClass);
    }

    public g.q.d_2 b(i_2 reference) {
        // The reference is already a d_2, so it is returned as is, with no wrapping.
        return reference;
    }

    /**
     * The lambda's class name (must not call the lambda's toString, which comes back here).
     */
    public String d(h_2 lambda) {
        return lambda.getClass().getName();
    }

    private static final class ClassReference implements g.q.b_2 {
        private final Class jClass;

        ClassReference(Class jClass) {
            this.jClass = jClass;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof ClassReference && jClass.equals(((ClassReference) obj).jClass);
        }

        @Override
        public int hashCode() {
            return jClass.hashCode();
        }

        @Override
        public String toString() {
            // KotlinRuntimeTest expects the same suffix on the text of property references.
            return jClass.toString() + " (Kotlin reflection is not available)";
        }
    }
}
