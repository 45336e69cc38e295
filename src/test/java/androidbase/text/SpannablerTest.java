/*
 * Checks Spannabler's markup of <a style=…> tags, which may nest. Each CSS-like declaration
 * becomes a span over the tag's text, and font-size is a percentage of the base size passed in. A
 * declaration it cannot read is dropped while the rest of the tag still applies.
 */
package androidbase.text;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpannablerTest {
    /**
     * The outer tag colours and underlines "Kim!", the nested tag bolds only "!", and the last tag
     * sizes "x".
     */
    private static final String MARKUP =
            "Hi <a style=color:#eb4436;text-decoration:underline;>Kim<a style=font-weight:bold; >!</a></a>"
            + " <a style=font-size:40%; >x</a>";

    @Test
    public void tagsBecomeSpansOverTheirText() {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        Spanned s = (Spanned) Spannabler.instance.getSpannable(MARKUP, 50f, tv);

        assertEquals("Hi Kim! x", s.toString());
        ForegroundColorSpan color = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.parseColor("#eb4436"), color.getForegroundColor());
        // "Hi " is 3 characters, so the colour spans 3 to 7 and takes in the nested "!".
        assertEquals(3, s.getSpanStart(color));
        assertEquals(7, s.getSpanEnd(color));
        UnderlineSpan underline = s.getSpans(0, s.length(), UnderlineSpan.class)[0];
        assertEquals(7, s.getSpanEnd(underline));
        StyleSpan bold = s.getSpans(0, s.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        // Index 6 is the "!" inside the outer tag.
        assertEquals(6, s.getSpanStart(bold));
        AbsoluteSizeSpan size = s.getSpans(0, s.length(), AbsoluteSizeSpan.class)[0];
        // 40 % of the base 50f gives 20.
        assertEquals(20, size.getSize());
        // In "Hi Kim! x", the "x" sits at index 8.
        assertEquals(8, s.getSpanStart(size));
    }

    @Test
    public void aStyleItCannotReadIsSkippedAndTheTextStays() {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        // "#abc" is not a 6- or 8-digit colour and "big" is not a number, so only font-weight
        // survives.
        Spanned s = (Spanned) Spannabler.instance.getSpannable("Hi <a style=color:#abc;font-weight:bold;font-size:big%; >Kim</a>", 50f, tv);

        assertEquals("Hi Kim", s.toString());
        assertEquals(0, s.getSpans(0, s.length(), ForegroundColorSpan.class).length);
        assertEquals(0, s.getSpans(0, s.length(), AbsoluteSizeSpan.class).length);
        assertEquals(1, s.getSpans(0, s.length(), StyleSpan.class).length);
    }

    @Test
    public void setShowsTheTextAndWithoutTagDropsTheTags() {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        Spannabler.instance.set(tv, MARKUP);

        assertEquals("Hi Kim! x", tv.getText().toString());
        // getString_withoutTag gives the same plain text that set put into the TextView.
        assertEquals("Hi Kim! x", Spannabler.instance.getString_withoutTag(MARKUP));
    }
}
