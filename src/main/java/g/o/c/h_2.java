package g.o.c;

/**
 * Base of lambdas; toString renders through l.c.
 */
public abstract class h_2 {
    @Override
    public String toString() {
        // m.d uses only the class name, so rendering through that path does not call back into
        // this toString.
        return l.c(this);
    }
}
