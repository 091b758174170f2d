/*
 * Colours each match of a query in a text: the query is wrapped in an HTML font tag and parsed
 * into styled text, and RegexSpanReplacer puts that text in place of every match.
 */
package text.span;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;

public class HtmlHighlighter {
    public static CharSequence highlight(CharSequence resource, String query, String color, boolean smallLetters) {
        String hightlightedText = "";
        // Without smallLetters, the HTML pads the query with a space on each side, and one more
        // plain space is put before the parsed text.
        if (!smallLetters)
            hightlightedText = String.format("<font color='%s'> %s </font>", color, query);
        else
            hightlightedText = String.format("<font color='%s'>%s</font>", color, query);

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        if (!smallLetters)
            spannable.append(" ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannable.append(Html.fromHtml(hightlightedText, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY));
        } else {
            spannable.append(Html.fromHtml(hightlightedText));
        }
        // The query is both the shown text and the regex pattern, so its metacharacters act as
        // pattern syntax.
        return RegexSpanReplacer.replace(resource, query, spannable);
    }
}
