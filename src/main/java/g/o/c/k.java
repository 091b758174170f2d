/*
 * Gives property references value semantics: two are equal when owner, name, signature and
 * receiver all match, and the hash uses the first three. toString uses the reflected form unless
 * that form is the object itself.
 */
package g.o.c;

public abstract class k extends a_2 implements g.q.e_2 {

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof k) {
            k other = (k) obj;
            return e().equals(other.e()) &&
                    d().equals(other.d()) &&
                    f().equals(other.f()) &&
                    g_2.a(c(), other.c());
        }
        // Any other property-like object is compared against this reference's reflected form,
        // leaving the decision to that form's equals.
        if (obj instanceof g.q.e_2) {
            return obj.equals(a());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ((e().hashCode() * 31) + d().hashCode()) * 31 + f().hashCode();
    }

    @Override
    public String toString() {
        g.q.a_2 reflected = a();
        if (reflected != this) {
            return reflected.toString();
        } else {
            return "property " + d() + " (Kotlin reflection is not available)";
        }
    }
}
