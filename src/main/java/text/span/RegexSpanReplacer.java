/*
 * Replaces every regex match in a text with a replacement while keeping spans. buildResult drives
 * the matcher: for each find, appendReplacement copies the source from the shared cursor position
 * up to the match start, adds the replacement, and moves the cursor past the match; appendTail
 * then adds the rest. The matcher is never reset, so one instance gives one result.
 */
package text.span;

import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexSpanReplacer {


    public final CharSequence source;
    public final CharSequence replacement;
    public final Matcher matcher;
    /**
     * Index in source just after the last match handled; starts at 0.
     */
    public int position;
    public final boolean replacementIsSpanned;

    public RegexSpanReplacer(CharSequence _source, Matcher _matcher, CharSequence _replacement) {
        source = _source;
        replacement = _replacement;
        matcher = _matcher;
        position = 0;
        replacementIsSpanned = _replacement instanceof Spannable;
    }

    public static CharSequence replace(CharSequence text, String pattern, CharSequence repl) {
        Pattern p = Pattern.compile(pattern);
        Matcher matcher = p.matcher(text);
        return new RegexSpanReplacer(text, matcher, repl).buildResult();
    }

    public final void appendReplacement(SpannableStringBuilder stringBuilder) {
        stringBuilder.append(source.subSequence(position, matcher.start()));
        // Spannable replacements are copied for each match so no span object is attached twice;
        // plain text is appended as is.
        stringBuilder.append(replacementIsSpanned ? copyViaParcel(replacement) : replacement);
        position = matcher.end();
    }

    public SpannableStringBuilder appendTail(SpannableStringBuilder stringBuilder) {
        stringBuilder.append(source.subSequence(position, source.length()));
        return stringBuilder;
    }

    // Copies the sequence with its spans, so each match gets its own span objects
    public final CharSequence copyViaParcel(CharSequence seq) {
        Parcel p = Parcel.obtain();
        try {
            TextUtils.writeToParcel(seq, p, 0);
            // Rewinds so reading starts at the bytes just written.
            p.setDataPosition(0);
            return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    public final CharSequence buildResult() {
        SpannableStringBuilder result = new SpannableStringBuilder();

        // Example: source a-b-c, pattern -, replacement +: matches at 1 and 3 append a+ then b+,
        // and the tail adds c, giving a+b+c.
        while (matcher.find()) {
            appendReplacement(result);
        }

        appendTail(result);

        return result;
    }
}
