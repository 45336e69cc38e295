/*
 * Shows text capped at four lines. When the fourth line is cut, it switches the capped view to
 * three lines and adds a row below it holding that fourth line (ellipsized, at most 250 pixels
 * wide) and a tappable label. Tapping the label hides all of these and shows the whole text in a
 * separate view with no line limit. initView builds the children, setText feeds the capped view,
 * and the inner view's onDraw decides after each draw whether to split. setEllipsis puts the
 * children back into the capped four-line state.
 */
package com.sv.svl.l.customizedlibraries.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.unit.UnitConvertor;

import com.sv.svl.l.R;
import com.sv.svl.l.appbase.stringresource.SRMapper;
import com.sv.svl.l.appbase.view.AutoSetText;

public class ViewMoreTextLayout extends LinearLayout
{
    /*自定義邏輯開始*/
    private ViewMoreTextView vmt_ellipsisTextView;
    private TextView vmt_ellipsisTextView_last_line;
    private TextView vmt_full_textView;
    private AutoSetText vmt_view_more;

    /**
     * Applied to all three text views when initView runs; field initializers run after the super
     * constructor returns, so the value is already set when initView reads it.
     */
    private int textColor = Color.parseColor("#242424");

    public ViewMoreTextLayout(Context context) {
        super(context);

        initView();
    }

    public ViewMoreTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public ViewMoreTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Public, and starts with removeAllViews, so a repeated call replaces the children instead of
     * adding a second set. Child order matters: the capped view, then the hidden full-text view,
     * then a horizontal row for the last-line view and the label.
     */
    public void initView()
    {
        removeAllViews();

        Context context = getContext();

        setOrientation(VERTICAL);

        LinearLayout.LayoutParams vw_lpwrap = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);//宽高
        LinearLayout.LayoutParams vw_lpwrap_wrap = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);//宽高

        // An inner-class instance, so its onDraw can reach this layout's other children and
        // setFullText.
        vmt_ellipsisTextView = new ViewMoreTextView(context);
        vmt_ellipsisTextView.setLayoutParams(vw_lpwrap);
        vmt_ellipsisTextView.setMaxLines(4);
        vmt_ellipsisTextView.setEllipsize(TextUtils.TruncateAt.END);
        vmt_ellipsisTextView.setTextIsSelectable(true);
        vmt_ellipsisTextView.setTextColor(textColor);
        addView(vmt_ellipsisTextView);

        vmt_full_textView = new TextView(context);
        vmt_full_textView.setLayoutParams(vw_lpwrap);
        vmt_full_textView.setTextColor(textColor);
        vmt_full_textView.setTextIsSelectable(true);
        vmt_full_textView.setVisibility(GONE);
        addView(vmt_full_textView);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(vw_lpwrap);
        linearLayout.setOrientation(HORIZONTAL);
        addView(linearLayout);

        vmt_ellipsisTextView_last_line = new TextView(context);
        vmt_ellipsisTextView_last_line.setTextColor(textColor);
        vmt_ellipsisTextView_last_line.setMaxLines(1);
        vmt_ellipsisTextView_last_line.setEllipsize(TextUtils.TruncateAt.END);
        vmt_ellipsisTextView_last_line.setLayoutParams(vw_lpwrap_wrap);
        vmt_ellipsisTextView_last_line.setVisibility(GONE);
        // The argument is in pixels, not dp.
        vmt_ellipsisTextView_last_line.setMaxWidth(250);
        linearLayout.addView(vmt_ellipsisTextView_last_line);

        vmt_view_more = new AutoSetText(context);
        vmt_view_more.setLayoutParams(vw_lpwrap_wrap);
        // 5 dp of horizontal padding on each side, converted to pixels for the current display.
        vmt_view_more.setPadding(UnitConvertor.DpToPx(5f, context), 0, UnitConvertor.DpToPx(5f, context), 0);
        final String str_stab0443 = SRMapper.instance.getStringValue(context, R.string.STAB0443);
        vmt_view_more.setText(str_stab0443);
        vmt_view_more.setVisibility(GONE);
        linearLayout.addView(vmt_view_more);
    }

    /**
     * Only the capped view gets the text; visibilities and line limits stay as they are, so text
     * set after a split or an expansion is shown under those earlier settings.
     */
    public void setText(String str)
    {
        vmt_ellipsisTextView.setText(str);
    }

    /**
     * Reached only from the label's click listener. The capped view still holds the whole string
     * (the cut exists only in its layout), so its text is copied into the unbounded view.
     */
    private void setFullText()
    {
        vmt_ellipsisTextView.setVisibility(GONE);
        vmt_ellipsisTextView_last_line.setVisibility(GONE);
        vmt_view_more.setVisibility(GONE);

        vmt_full_textView.setText(vmt_ellipsisTextView.getText().toString());
        vmt_full_textView.setVisibility(VISIBLE);
    }

    /**
     * Restores the four-line, end-ellipsized state that initView creates, which lets a later draw
     * test for a cut again.
     */
    public void setEllipsis()
    {
        vmt_ellipsisTextView_last_line.setVisibility(GONE);
        vmt_view_more.setVisibility(GONE);
        vmt_full_textView.setVisibility(GONE);

        vmt_ellipsisTextView.setVisibility(VISIBLE);
        vmt_ellipsisTextView.setMaxLines(4);
        vmt_ellipsisTextView.setEllipsize(TextUtils.TruncateAt.END);
    }
    /*自定義邏輯結束*/

    /*継承類開始*/
    public class ViewMoreTextView extends AppCompatTextView
    {
        public ViewMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public ViewMoreTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ViewMoreTextView(Context context) {
            super(context);
        }

        /**
         * Only delegates to the superclass.
         */
        @Override
        public void setText(CharSequence text, BufferType type) {
            super.setText(text, type);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);

            // Fewer than four laid-out lines means nothing could have been cut at the fourth line,
            // so the layout stays as built.
            if(onPreDraw() && 4 <= getLineCount())
            {
                vmt_ellipsisTextView.setTextIsSelectable(false);

                // Line index 3 is the fourth line, and a positive ellipsis count means characters
                // were hidden there. Example: text that would need six lines under maxLines 4
                // keeps lines one to three whole and ellipsizes the fourth, so count is above
                // zero.
                int count = getLayout().getEllipsisCount(3);
                if (count > 0)
                {
                    // These are the fourth line's character offsets in the text; the substring
                    // between them moves into the one-line view, where it is ellipsized at the
                    // 250-pixel width and leaves room for the label.
                    int linestart = getLayout().getLineStart(3);
                    int lineend = getLayout().getLineEnd(3);

                    vmt_ellipsisTextView_last_line.setText(getText().toString().substring(linestart, lineend));
                    vmt_ellipsisTextView_last_line.setVisibility(VISIBLE);

                    // The label appears whenever the text was cut at the fourth line, even if
                    // that single line fits the 250-pixel limit.
                    vmt_view_more.setVisibility(VISIBLE);
                    // A new listener is set on each draw that finds a cut, replacing the previous
                    // one.
                    vmt_view_more.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setFullText();
                        }
                    });

                    // With three lines and no ellipsis, the capped view ends where the copied
                    // fourth line begins, so no text is shown twice.
                    vmt_ellipsisTextView.setMaxLines(3);
                    vmt_ellipsisTextView.setEllipsize(null);
                }
            }
        }

    }
    /*継承類結束*/

}
