/*
 * Null checks and an equality helper whose exceptions get trimmed stack traces, so the top frame
 * is the calling code and not this class. b throws IllegalStateException, c and g throw
 * IllegalArgumentException naming the caller, and f throws KotlinNullPointerException; all of them
 * pass through d, which removes this class's frames.
 */
package g.o.c;

import java.util.Arrays;
import java.util.List;

import kotlin.KotlinNullPointerException;

public class g_2 {
    /**
     * Null-safe equality: two nulls are equal, and a null never equals a non-null.
     */
    public static boolean a(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void b(Object value, String message) {
        if (value == null) {
            throw d(new IllegalStateException(message + " must not be null"));
        }
    }

    public static void c(Object value, String parameterName) {
        if (value == null) {
            g(parameterName);
        }
    }

    public static <T extends Throwable> T d(T throwable) {
        e(throwable, g_2.class.getName());
        return throwable;
    }

    public static <T extends Throwable> T e(T throwable, String classNameToDrop) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int size = stackTrace.length;

        // drops every frame up to and including the last one of the given class
        int lastIntrinsic = -1;
        for (int i = 0; i < size; i++) {
            if (classNameToDrop.equals(stackTrace[i].getClassName())) {
                lastIntrinsic = i;
            }
        }

        List<StackTraceElement> list = Arrays.asList(stackTrace);
        // With frames [g_2.g, g_2.c, Foo.bar, Main.run] the last match is index 1, so the trace
        // becomes [Foo.bar, Main.run]; with no match the index stays -1 and the whole trace is
        // kept.
        List<StackTraceElement> filtered = list.subList(lastIntrinsic + 1, size);
        throwable.setStackTrace(filtered.toArray(new StackTraceElement[filtered.size()]));
        return throwable;
    }

    public static void f() {
        throw d(new KotlinNullPointerException());
    }


    public static void g(String paramName) {
        // a class and a method where the exception originally occurred
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];

        String className = caller.getClassName();
        String methodName = caller.getMethodName();

        IllegalArgumentException exception = new IllegalArgumentException(
                "Parameter specified as non-null is null: " +
                        "method " + className + "." + methodName +
                        ", parameter " + paramName
        );
        throw d(exception);
    }
}
