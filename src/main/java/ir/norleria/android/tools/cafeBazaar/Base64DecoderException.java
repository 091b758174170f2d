/*
 * Checked exception with an optional detail message; it adds no state of its own.
 */
package ir.norleria.android.tools.cafeBazaar;

public class Base64DecoderException extends Exception {
    public Base64DecoderException() {
        super();
    }

    public Base64DecoderException(String s) {
        super(s);
    }
}
