/*
 * Turns text carrying style tags into a SpannableStringBuilder. getSpannable scans the tags with
 * one regex, copies the text between them, and at each closing tag styles the range back to its
 * matching opening tag. Open tags are kept on a stack, so nested tags work. set applies the result
 * to a TextView at its current text size, and getString_withoutTag drops the tags and keeps the
 * text.
 */
package androidbase.text;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Renders the tag markup that string resources and server texts carry:
 * {@code <a style=color:#2f94fb;text-decoration:underline;font-weight:bold;font-size:40%; >text</a>}.
 * Tags may nest; font-size is a percentage of the view's text size.
 */
public enum Spannabler {
    instance;

    /**
     * Group 1 holds an opening tag's style and is null for a closing tag, which is how the loop
     * tells them apart.
     */
    private static final Pattern TAG = Pattern.compile("<a\\s+style\\s*=\\s*([^>]*)>|</a>");

    public void set(View view, String text) {
        TextView textView = (TextView) view;
        textView.setText(getSpannable(text, textView.getTextSize(), textView));
    }

    public CharSequence getSpannable(String text, float textSizePx, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Deque<Object[]> open = new ArrayDeque<>();
        Matcher m = TAG.matcher(text);
        int last = 0;
        while (m.find()) {
            builder.append(text, last, m.start());
            last = m.end();
            if (null != m.group(1)) {
                // Records the start in the builder, not the source, since tags are not copied,
                // together with the style string.
                open.push(new Object[]{builder.length(), m.group(1)});
            } else if (!open.isEmpty()) {
                // A closing tag with no open tag is dropped; opening tags still unclosed at the
                // end get no style.
                Object[] tag = open.pop();
                applyStyle(builder, (int) tag[0], builder.length(), (String) tag[1], textSizePx);
            }
        }
        // Copies the text after the last tag.
        builder.append(text, last, text.length());
        return builder;
    }

    public String getString_withoutTag(String text) {
        return TAG.matcher(text).replaceAll("");
    }

    private void applyStyle(SpannableStringBuilder builder, int start, int end, String style, float textSizePx) {
        // Quotes are removed and the style is split on ";", so quoted and unquoted styles read the
        // same; empty parts fail the pair check.
        for (String declaration : style.replace("\"", "").replace("'", "").split(";")) {
            String[] pair = declaration.split(":", 2);
            if (2 != pair.length) {
                continue;
            }
            String name = pair[0].trim().toLowerCase();
            String value = pair[1].trim().toLowerCase();
            Object span = null;
            if ("color".equals(name)) {
                try {
                    span = new ForegroundColorSpan(Color.parseColor(value));
                } catch (IllegalArgumentException e) {
                    // unsupported color value: skip this declaration
                }
            } else if ("font-weight".equals(name) && "bold".equals(value)) {
                span = new StyleSpan(Typeface.BOLD);
            } else if ("text-decoration".equals(name) && "underline".equals(value)) {
                span = new UnderlineSpan();
            } else if ("font-size".equals(name) && value.endsWith("%")) {
                try {
                    float percent = Float.parseFloat(value.substring(0, value.length() - 1));
                    // Percent of the view's size, e.g. 40% of a 50 px text size gives round(20.0)
                    // = 20 px.
                    span = new AbsoluteSizeSpan(Math.round(textSizePx * percent / 100f));
                } catch (NumberFormatException e) {
                    // unparsable size: skip this declaration
                }
            }
            if (null != span) {
                // With EXCLUSIVE_EXCLUSIVE, text inserted later at either edge stays unstyled.
                builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
