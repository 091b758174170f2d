/*
 * Checks the small Kotlin-runtime helpers used by compiled Kotlin code. One test drives the g_2
 * null checks: g_2.a compares two values and treats two nulls as equal, g_2.b throws
 * IllegalStateException naming the expression, and g_2.c throws IllegalArgumentException naming
 * the method and parameter. Both throwing checks must start the stack trace in the caller. The
 * other test checks that j_2 property references compare by owner, name and signature.
 */
package g.o.c;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The Kotlin-runtime null checks and property references the app's compiled Kotlin code calls. */
public class KotlinRuntimeTest {

    /**
     * Gives g_2.c a real calling method: the expected message names KotlinRuntimeTest.caller and
     * its parameter, and the top frame must be caller.
     */
    private static void caller(Object parameter) {
        g_2.c(parameter, "document");
    }

    @Test
    public void nullChecksNameWhatWasNullAndHideTheirOwnFrames() {
        assertTrue(g_2.a(null, null));
        assertFalse(g_2.a("a", null));
        assertTrue(g_2.a("a", "a"));
        g_2.b("value", "x");
        try {
            g_2.b(null, "x");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("x must not be null", e.getMessage());
            // Frame 0 being the test class shows that g_2's own frames were removed from the
            // trace.
            assertEquals(KotlinRuntimeTest.class.getName(), e.getStackTrace()[0].getClassName());
        }
        try {
            caller(null);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Parameter specified as non-null is null: method " + KotlinRuntimeTest.class.getName()
                    + ".caller, parameter document", e.getMessage());
            assertEquals("caller", e.getStackTrace()[0].getMethodName());
        }
    }

    @Test
    public void propertyReferencesCompareByOwnerNameAndSignature() {
        // l.a(String.class) is called separately for each reference, so equality must hold between
        // two owner references made apart.
        j_2 title = new j_2(l.a(String.class), "title", "getTitle()Ljava/lang/String;");
        j_2 same = new j_2(l.a(String.class), "title", "getTitle()Ljava/lang/String;");
        j_2 otherOwner = new j_2(l.a(Integer.class), "title", "getTitle()Ljava/lang/String;");
        assertEquals(title, same);
        assertEquals(title.hashCode(), same.hashCode());
        assertNotEquals(title, otherOwner);
        assertNotEquals(title, new j_2(l.a(String.class), "name", "getTitle()Ljava/lang/String;"));
        assertSame(title, title.a());
        assertSame(title.a(), title.a());
        assertEquals("property title (Kotlin reflection is not available)", title.toString());
    }
}
