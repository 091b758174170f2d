package g.q;

/**
 * A callable (function or property); d() is its name.
 */
public interface a_2 {
    /**
     * The callable's name, such as "title" for the property in KotlinRuntimeTest.
     */
    String d();
}
