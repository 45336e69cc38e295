/*
 * Shows text cut to a maximum number of lines, ending with a clickable label that expands it.
 * initLayout builds two stacked TextViews from the values initAttrs parsed: a hidden full view
 * with web and e-mail links, and a truncating view that recomputes its cut on the next draw after
 * its text changes. setFullText feeds both views. Tapping the label, or text that already fits,
 * hides the truncating view and shows the full one. initAttrs must run before initLayout because
 * the children read the parsed size, color and line values.
 */
package com.sv.svl.l.appbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidbase.text.Spannabler;

import com.sv.svl.l.appbase.stringresource.SRMapper;

public class EllipsisTextView extends FrameLayout
{
    /**
     * Saved so initAttrs can read raw XML values. It is null when the view is created from code,
     * which leaves every default below in place.
     */
    private AttributeSet attrs;

    public EllipsisTextView(Context context)
    {
        this(context, null);
    }

    public EllipsisTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);

        this.attrs = attrs;
    }

    public EllipsisTextView(Context context, AttributeSet attrs, int defStyler)
    {
        super(context, attrs, defStyler);

        this.attrs = attrs;

        // The field initializers below have already run after super returned, so each parsed
        // attribute overwrites a default.
        initAttrs();
        initLayout();
    }

    private void initAttrs()
    {
        if(null == attrs)
        {
            return;
        }

        String attrKey;
        String attrValue;

        for(int i=0; i<attrs.getAttributeCount(); i++)
        {
            attrKey   = attrs.getAttributeName (i);
            attrValue = attrs.getAttributeValue(i);

            // "hint" is reused as the expand label and "textColorHint" as its color. Other
            // attributes, including "text", are ignored here.
            if     ("textSize"     .equals(attrKey))
            {
                initAttr_textSize     (attrValue);
            }

            else if("textColor"    .equals(attrKey))
            {
                initAttr_textColor    (attrValue);
            }

            else if("maxLines"     .equals(attrKey))
            {
                initAttr_maxLines     (attrValue);
            }

            else if("hint"         .equals(attrKey))
            {
                initAttr_ellipsisText (attrValue);
            }

            else if("textColorHint".equals(attrKey))
            {
                initAttr_ellipsisTextColor(attrValue);
            }
        }
    }

    private float textSizeValue           = 13.5f;
    private int   textUnitValue           = TypedValue.COMPLEX_UNIT_DIP;
    private String ellipsisStringValue    = "...";
    private int   maxLinesValue           = 3;
    private int   textColorValue          = Color.parseColor("#242424");
    private int   ellipsisTextColorValue  = Color.parseColor("#989898");

    private void initAttr_textSize(String attrValue_textSize)
    {
        // getDimension already returns pixels for a "@id" dimension reference, so the unit is
        // switched to PX.
        if(attrValue_textSize.startsWith("@"))
        {
            setTextSizeValue(getResources().getDimension(Integer.parseInt(attrValue_textSize.substring(1))));
            setTextUnitValue(TypedValue.COMPLEX_UNIT_PX);
            return;
        }

        // Only digits and dots are kept, so "14.5sp" becomes 14.5 and its suffix then picks SP. A
        // value with no digits makes parseFloat throw.
        setTextSizeValue(Float.parseFloat(attrValue_textSize.replaceAll("[^.0-9]", "")));

        // "dip" does not end in "dp", so it has its own branch. A bare number or an unknown suffix
        // falls back to DIP.
        if     (attrValue_textSize.endsWith("dp"  ) ||
                attrValue_textSize.endsWith("DP"  ))
        {
            setTextUnitValue(TypedValue.COMPLEX_UNIT_DIP);
        }

        else if(attrValue_textSize.endsWith("sp"  ) ||
                attrValue_textSize.endsWith("SP"  ))
        {
            setTextUnitValue(TypedValue.COMPLEX_UNIT_SP);
        }

        else if(attrValue_textSize.endsWith("px"  ) ||
                attrValue_textSize.endsWith("PX"  ))
        {
            setTextUnitValue(TypedValue.COMPLEX_UNIT_PX);
        }

        else if(attrValue_textSize.endsWith("dip" ) ||
                attrValue_textSize.endsWith("DIP" ))
        {
            setTextUnitValue(TypedValue.COMPLEX_UNIT_DIP);
        }

        else
        {
            setTextUnitValue(TypedValue.COMPLEX_UNIT_DIP);
        }
    }

    private void setTextSizeValue(float textSizeValue)
    {
        this.textSizeValue = textSizeValue;
    }

    private float getTextSizeValue()
    {
        return this.textSizeValue;
    }

    private void setTextUnitValue(int textUnitValue)
    {
        this.textUnitValue = textUnitValue;
    }

    private int getTextUnitValue()
    {
        return textUnitValue;
    }

    private void initAttr_ellipsisText(String attrValue_hint)
    {
        if     (null == attrValue_hint  ||
                ""    .equals(attrValue_hint))
        {
            // An empty or absent hint gives the "..." label.
            attrValue_hint = "...";
        }

        else if(attrValue_hint.startsWith("@"))
        {
            try
            {
                // The resource entry name keys the SRMapper lookup, with the resource string as
                // the fallback. The result passes through getString_withoutTag, so a plain String
                // is stored for getDftMoreClickSpannable to compare with endsWith.
                int attrValue_text_int = Integer.parseInt(attrValue_hint.substring(1, attrValue_hint.length()));
                String stringResourceId = getResources().getResourceName(attrValue_text_int).split("/")[1];

                attrValue_hint = (Spannabler.instance.getString_withoutTag(SRMapper.instance.getStringValue(stringResourceId, getResources().getString(attrValue_text_int))));

            }

            catch (Exception e)
            {
                // Any failure, such as an unknown id, keeps the default label instead of breaking
                // inflation.
                attrValue_hint = "...";
            }
        }

        setEllipsisStringValue(attrValue_hint);
    }

    private void setEllipsisStringValue(String ellipsisStringValue)
    {
        this.ellipsisStringValue = ellipsisStringValue;
    }

    private String getEllipsisStringValue()
    {
        return this.ellipsisStringValue;
    }

    private void initAttr_maxLines(String attrValue_maxLines)
    {
        try
        {
            // resetText uses this value minus 1 as a line index, so it is expected to be at least
            // 1. Non-numeric values fall back to 3.
            setMaxLinesValue(Integer.parseInt(attrValue_maxLines));
        }

        catch(Exception e)
        {
            setMaxLinesValue(3);
        }
    }

    private void setMaxLinesValue(int maxLinesValue)
    {
        this.maxLinesValue = maxLinesValue;
    }

    private int getMaxLinesValue()
    {
        return this.maxLinesValue;
    }

    private void initAttr_textColor(String attrValue_textColor)
    {
        try
        {
            // parseColor accepts literal colors such as "#RRGGBB". A reference like "@123" fails
            // and the default color is used.
            setTextColorValue(Color.parseColor(attrValue_textColor));
        }

        catch (Exception e)
        {
            setTextColorValue(Color.parseColor("#242424"));
        }
    }

    private void setTextColorValue(int textColorValue)
    {
        this.textColorValue = textColorValue;
    }

    private int getTextColorValue()
    {
        return this.textColorValue;
    }

    private void initAttr_ellipsisTextColor(String attrValue_textColorHint)
    {
        try
        {
            setEllipsisTextColorValue(Color.parseColor(attrValue_textColorHint));
        }

        catch (Exception e)
        {
            setEllipsisTextColorValue(Color.parseColor("#989898"));
        }
    }

    private void setEllipsisTextColorValue(int ellipsisTextColorValue)
    {
        this.ellipsisTextColorValue = ellipsisTextColorValue;
    }

    private int getEllipsisTextColorValue()
    {
        return this.ellipsisTextColorValue;
    }


    // EllipsisView Container
    public AppCompatTextView ellipsisTextView;

    // TextView
    public AppCompatTextView fullTextView;


    // EllipsisTextView Layout Setting
    private void initLayout()
    {
        // Each child gets its own LayoutParams object, matching the container's width and wrapping
        // its height.
        FrameLayout.LayoutParams lp_match = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        FrameLayout.LayoutParams lp_match_eTV = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // XML에서 가져온 속성으로 TextView 설정하기
        fullTextView = new AppCompatTextView(getContext());
        fullTextView.setLayoutParams(lp_match);
        fullTextView.setTextSize(getTextUnitValue(), getTextSizeValue());
        fullTextView.setTextColor(getTextColorValue());
        // The full view starts hidden. It is shown after expansion, when the text fits, or in
        // single-line mode.
        fullTextView.setVisibility(View.GONE);

        // XML에서 가져온 속성으로 eTextView 설정하기
        ellipsisTextView = new AppCompatTextView(getContext()) {

            // State of the truncating child. originalText is the untruncated text last set from
            // outside, isStale marks that the cut must be recomputed, and programmaticChange flags
            // setText calls made by resetText itself.
            private Layout layout;
            private boolean programmaticChange = false;
            private String originalText;
            private boolean isStale = true;

            @Override
            protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter)
            {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);

                // resetText's own setText also lands here. The flag keeps the truncated text from
                // replacing originalText and marking the view stale again, which would recompute
                // the cut on every draw.
                if (!programmaticChange)
                {
                    originalText = text.toString();
                    isStale = true;
                }
            }

            @Override
            protected void onDraw(Canvas canvas)
            {
                if(View.GONE == getVisibility())
                {
                    // 더보기 버튼 클릭 시 본문 표출
                    fullTextView.setVisibility(VISIBLE);
                    return;
                }

                // Truncation waits until drawing because it needs the laid-out width. Recomputing
                // only when stale avoids rebuilding layouts every frame.
                if (isStale)
                {
                    resetText();
                }

                super.onDraw(canvas);
            }

            private Layout createWorkingLayout(String workingText)
            {
                // Measures with the view's own paint and the content width inside the horizontal
                // padding, with a spacing multiplier of 1, no extra spacing and no font padding.
                return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            }

            private void resetText()
            {
                String workingText = originalText;
                layout = createWorkingLayout(originalText);

                int linesCount = layout.getLineCount();

                if(getMaxLinesValue() < linesCount)
                {
                    // getLineEnd(maxLines - 1) is the end of the last allowed line. With 3 allowed
                    // lines of a 5-line text, the cut keeps the first three lines.
                    String cutText = originalText.substring(0, layout.getLineEnd(getMaxLinesValue() - 1)).trim();

                    // Shorten the text until it fits in the max lines together with the ellipsis
                    while(getMaxLinesValue() < createWorkingLayout(cutText + "... " + getEllipsisStringValue()).getLineCount())
                    {
                        // Each pass drops the last word, or one character when no space is left.
                        // With label "more", "the quick brown fox... more" is tried, then "the
                        // quick brown... more", until it fits within maxLines.
                        int lastSpace = cutText.lastIndexOf(' ');
                        if(-1 == lastSpace)
                        {
                            cutText = cutText.substring(0, cutText.length() - 1);
                        }

                        else
                        {
                            cutText = cutText.substring(0, lastSpace);
                        }
                    }
                    workingText = cutText + "... " + getEllipsisStringValue();
                }
                // When the text fits, workingText is the original text, which equals fullText
                // after setFullText, so the linked full view takes this view's place.
                if(!workingText.equals(getText()))
                {
                    programmaticChange = true;
                    try
                    {
                        if(null != fullText &&
                           fullText.equals(workingText))
                        {
                            // 이어지는 텍스트가 없을 때
                            fullTextView.setVisibility(VISIBLE);
                            ellipsisTextView.setVisibility(GONE);
                        }

                        else
                        {
                            // Otherwise the cut text gets the clickable, colored label.
                            setText(getDftMoreClickSpannable(workingText));
                        }
                    }

                    finally
                    {
                        // Reset in finally so a throwing setText cannot leave later outside text
                        // changes ignored.
                        programmaticChange = false;
                    }
                }
                // Cleared even when the text was unchanged, so later draws skip the layout work
                // until new text arrives.
                isStale = false;
            }
        };
        ellipsisTextView.setLayoutParams(lp_match_eTV);
        // LinkMovementMethod routes touches to the label's ClickableSpan; without it the label
        // would not respond.
        ellipsisTextView.setMovementMethod(LinkMovementMethod.getInstance()); // 클릭 가능하게 재설정
        ellipsisTextView.setTextSize(getTextUnitValue(), getTextSizeValue());
        ellipsisTextView.setTextColor(getTextColorValue());
        ellipsisTextView.setVisibility(VISIBLE);

        // FrameLayout stacks children in the order they are added, so the truncating view sits
        // above the full view.
        addView(fullTextView);
        addView(ellipsisTextView);
    }


    private String fullText;
    public void setFullText(String fullText)
    {
        setFullText(fullText, false);
    }

    public void setFullText(String fullText, boolean isAlwaysSingleLine)
    {
        // Null is stored as "", so fullText is non-null after any call.
        if(null == fullText)
        {
            fullText = "";
        }

        this.fullText = fullText;

        // Single-line mode skips truncation and shows the full, linked text.
        if(isAlwaysSingleLine)
        {
            fullTextView.setVisibility(VISIBLE);
            ellipsisTextView.setVisibility(GONE);

            fullTextView.setText(fullText);
        }

        else
        {
            fullTextView.setVisibility(GONE);
            fullTextView.setText(fullText);

            ellipsisTextView.setVisibility(VISIBLE);
            // This setText triggers onTextChanged, which records originalText and marks the cut
            // stale for the next draw.
            ellipsisTextView.setText(fullText);
        }

        // Only the full view is linkified. The truncating view's clickable span comes from
        // getDftMoreClickSpannable.
        addLinks();
    }

    private void addLinks()
    {
        if(null == fullTextView)
        {
            return;
        }

        fullTextView.setLinksClickable(true);
        fullTextView.setFocusable(true);
        fullTextView.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(fullTextView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
    }

    private OnClickListener onClick_customMoreText;
    /**
     * Called after the default expand behavior runs.
     */
    public void setOnClick_customMoreText(OnClickListener onClick_customMoreText)
    {
        this.onClick_customMoreText = onClick_customMoreText;
    }


    // TEXT VIEW : Default More Click Listener
    private View.OnClickListener onClick_dftMoreText = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // 더보기 버튼 클릭 시 본문 표출
            ellipsisTextView.setVisibility(GONE);
            fullTextView.setVisibility(VISIBLE);

            // The custom listener receives this container, not the label's TextView.
            if(null != onClick_customMoreText)
            {
                onClick_customMoreText.onClick(EllipsisTextView.this);
            }
        }
    };


    private Spannable getDftMoreClickSpannable(String workingText)
    {
        // More 버튼을 클릭되어 듣는 기능 추가
        Spannable spannable = new SpannableString(workingText);

        String checkText = workingText;

        // Only text that ends with the label gets spans. For "ab cd... more" (length 13) with
        // label "more" (length 4), both spans cover indices 9 to 13.
        if(checkText.endsWith(getEllipsisStringValue()))
        {
            spannable.setSpan(new ClickableSpan()
            {
                public void onClick(View v)
                {
                    onClick_dftMoreText.onClick(EllipsisTextView.this);
                }

                public void updateDrawState(TextPaint ds)
                {
                    // Removes the default link underline while the span stays clickable.
                    ds.setUnderlineText(false);
                }
            }, workingText.length() - getEllipsisStringValue().length(), workingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.setSpan(new ForegroundColorSpan(getEllipsisTextColorValue()), 0 + (workingText.length() - getEllipsisStringValue().length()), workingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }


    /**
     * Sets the color on both children. The label keeps its own color because its
     * ForegroundColorSpan overrides the view's text color.
     */
    public void setTextColor(int color)
    {
        if(null != fullTextView)
        {
            fullTextView.setTextColor(color);
        }

        if(null != ellipsisTextView)
        {
            ellipsisTextView.setTextColor(color);
        }
    }
}
