package g.q;

/**
 * A mutable property.
 */
public interface d_2 extends e_2 {
}
