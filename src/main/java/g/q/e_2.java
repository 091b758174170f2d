package g.q;

/**
 * A property: a callable with an owner (e()) and a JVM signature (f()).
 */
public interface e_2 extends a_2 {
    c_2 e();

    /**
     * A getter signature such as getTitle()Ljava/lang/String; is one example.
     */
    String f();
}
