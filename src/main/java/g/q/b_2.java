package g.q;

/**
 * A class reference; as a declaration container it can own callables.
 */
public interface b_2 extends c_2 {
}
