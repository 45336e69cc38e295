/*
 * A TextView that turns off font padding and, when its text attribute references a string
 * resource, replaces the text with the SRMapper value for that resource's entry name. The
 * resource's own string is the fallback, and the result is rendered through Spannabler at the
 * view's text size. Outside DEPLOYED mode, a lookup failure is shown in red.
 */
package com.sv.svl.l.appbase.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import androidbase.constant.OPERATION;
import androidbase.log.LOG;
import androidbase.text.Spannabler;

import com.sv.svl.l.appbase.stringresource.SRMapper;

public class AutoSetText extends AppCompatTextView
{
    protected AttributeSet attrs;

    public AutoSetText(Context context)
    {
        super(context);

        init();
    }

    public AutoSetText(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.attrs = attrs;

        init();
    }

    public AutoSetText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.attrs = attrs;

        init();
    }

    private void init()
    {
        // Runs before the null check, so views built from code also get no extra font padding.
        setIncludeFontPadding(false);

        if(null == attrs)
        {
            return;
        }

        String attrKey;
        String attrValue;

        for(int i=0; i<attrs.getAttributeCount(); i++)
        {
            attrKey   = attrs.getAttributeName(i);
            attrValue = attrs.getAttributeValue(i);

            if("text".equals(attrKey))
            {
                initAttrText(attrValue);
            }
        }
    }

    public static final String INIT_ATTR_TEXT_FAIL = "INIT_ATTR_TEXT_FAIL";
    private void initAttrText(String attrValue_text)
    {
        if(null == attrValue_text  ||
           ""    .equals(attrValue_text))
        {
            return;
        }

        else if(attrValue_text.startsWith("@"))
        {
            try
            {
                // The "@id" value is decoded to the numeric id, and the entry name after "/" in
                // its resource name becomes the SRMapper key.
                int attrValue_text_int = Integer.parseInt(attrValue_text.substring(1, attrValue_text.length()));
                String stringResourceId = getResources().getResourceName(attrValue_text_int).split("/")[1];

                // getTextSize is read after super has applied any textSize attribute, so the
                // spannable is sized to match the view.
                setText(Spannabler.instance.getSpannable(SRMapper.instance.getStringValue(stringResourceId, getResources().getString(attrValue_text_int)), this.getTextSize(), this));
            }

            catch (Exception e)
            {
                LOG.e(e);

                if(!OPERATION.MODE.DEPLOYED.equals(OPERATION.mode))
                {
                    // Repeats the parse and lookup to build a diagnostic string. For example, key
                    // "title" with value "Hi" shows "titleHiINIT_ATTR_TEXT_FAIL".
                    int attrValue_text_int = Integer.parseInt(attrValue_text.substring(1, attrValue_text.length()));
                    String stringResourceId = getResources().getResourceName(attrValue_text_int).split("/")[1];
                    String stringResourceValue = getResources().getString(attrValue_text_int);

                    setText(stringResourceId.concat(stringResourceValue).concat(INIT_ATTR_TEXT_FAIL));
                    setTextColor(Color.parseColor("#FF0000"));
                    return;
                }
            }
        }
    }
}
