package g.q;

/**
 * A declaration container: the owner of a callable (a class or a package).
 */
public interface c_2 {
}
