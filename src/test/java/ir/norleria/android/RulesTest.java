/*
 * Pins down the app's small rules with direct calls, with no server behind them. The tests cover
 * phone validation per country code, thousands grouping, keyword highlighting in a document's
 * text, copying a parsed document and turning ISO timestamps into Persian dates. Each test stands
 * alone, except that the date test changes the JVM's default time zone.
 */
package ir.norleria.android;

import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import app.common.ui.MediaUtils;
import app.common.ui.NumberFormatter;
import app.common.ui.ValidationUtils;
import app.model.AdItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: phone numbers, prices, search highlight, documents and their dates. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void iranianPhoneNumbers() {
        // For +98, ten digits starting with 9 or eleven starting with 09 pass. Nine digits, a
        // leading 1 or a blank string fail.
        assertTrue(ValidationUtils.isValidPhoneNumber("9123456789", "+98"));
        assertTrue(ValidationUtils.isValidPhoneNumber("09123456789", "+98"));
        assertFalse(ValidationUtils.isValidPhoneNumber("912345678", "+98"));
        assertFalse(ValidationUtils.isValidPhoneNumber("19123456789", "+98"));
        assertFalse(ValidationUtils.isValidPhoneNumber(" ", "+98"));
        // Under another country code such as +1 the same length rule is not applied, so five
        // digits pass.
        assertTrue(ValidationUtils.isValidPhoneNumber("12345", "+1"));
    }

    @Test
    public void thousandsAreSeparated() {
        assertEquals("500", NumberFormatter.formatThousands("500"));
        assertEquals("5,000", NumberFormatter.formatThousands("5000"));
        assertEquals("25,000", NumberFormatter.formatThousands("25000"));
        // Input that already carries commas comes back unchanged rather than being grouped twice.
        assertEquals("250,000", NumberFormatter.formatThousands("250,000"));
        assertEquals("1,250,000", NumberFormatter.formatThousands("1250000"));
        assertEquals("", NumberFormatter.formatThousands(null));
    }

    @Test
    public void theSearchKeywordIsHighlightedInADocumentsText() {
        AdItem item = new AdItem();
        item.setText("قرارداد اجاره و قرارداد فروش");
        // With no keyword set, the display text is the plain text.
        assertEquals("قرارداد اجاره و قرارداد فروش", item.getDisplayText().toString());

        item.setKeyword("قرارداد");
        Spanned text = (Spanned) item.getDisplayText();
        assertEquals("قرارداد اجاره و قرارداد فروش", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(0xffad1457, spans[0].getForegroundColor());
        // Each of the two occurrences gets an opaque ARGB color span. The second starts at 16: the
        // first word is 7 characters, then space (8), the second word's 5 (13), space (14), the
        // one-letter word (15) and space (16).
        assertEquals(16, text.getSpanStart(spans[1]));
    }

    @Test
    public void aServerDocumentWithoutStatusIsCopiedAsPending() {
        // The JSON has no status field, so Gson leaves it at its default. copyFrom still carries
        // the id, and the hash is 0.
        AdItem server = new Gson().fromJson("{\"id\":\"d1\",\"url\":\"u\",\"text\":\"t\"}", AdItem.class);
        AdItem tile = new AdItem().copyFrom(server);
        assertEquals("d1", tile.getId());
        assertEquals(0, tile.getHash());
    }

    @Test
    public void aContentUriWithNoRowsHasNoPath() {
        // A content URI whose provider returns no rows gives null rather than an empty path.
        assertNull(MediaUtils.getFilePathFromUri(Uri.parse("content://ir.norleria.none/images/1")));
    }

    @Test
    public void isoDatesBecomePersianDates() {
        // The formatted day depends on the default time zone, so it is fixed first. Tehran is
        // UTC+3:30, so 10:00Z is 13:30 on the same day, written with Persian digits and month
        // name.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        String date = MediaUtils.formatIsoDate("2026-12-13T10:00:00.000Z");
        assertTrue(date, date.contains("آذر") && date.contains("۱۴۰۵") && date.contains("۲۲"));
        // 22:00 UTC is already the next day in Tehran
        String late = MediaUtils.formatIsoDate("2026-12-13T22:00:00.000Z");
        assertTrue(late, late.contains("۲۳ آذر"));
        // Text that is not ISO 8601, and null, both give an empty string rather than an exception.
        assertEquals("", MediaUtils.formatIsoDate("13/12/2026"));
        assertEquals("", MediaUtils.formatIsoDate(null));
    }
}
