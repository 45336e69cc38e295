/*
 * An EditText that, on construction, replaces text and hint attributes that reference a string
 * resource with the value SRMapper holds for that resource's entry name. Each constructor stores
 * the AttributeSet before calling init, which scans it. Literal values are left as the platform
 * already set them. If the lookup fails outside DEPLOYED mode, the field shows a red failure
 * marker.
 */
package com.sv.svl.l.appbase.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import androidbase.constant.OPERATION;
import androidbase.log.LOG;

import com.sv.svl.l.appbase.stringresource.SRMapper;

public class AutoSetEdit extends AppCompatEditText
{
    /**
     * Null when built from code with only a Context, in which case init does nothing.
     */
    protected AttributeSet attrs;

    public AutoSetEdit(Context context)
    {
        super(context);

        init();
    }

    public AutoSetEdit(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.attrs = attrs;

        init();
    }

    public AutoSetEdit(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        this.attrs = attrs;

        init();
    }

    private void init()
    {
        if(null == attrs)
        {
            return;
        }

        String attrKey;
        String attrValue;

        for(int i=0; i<attrs.getAttributeCount(); i++)
        {
            attrKey = attrs.getAttributeName(i);
            attrValue = attrs.getAttributeValue(i);

            if("text".equals(attrKey))
            {
                initAttrText(attrValue);
            }

            if("hint".equals(attrKey))
            {
                initAttrHint(attrValue);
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
                // For a resource reference, the AttributeSet value is "@" followed by the decimal
                // id. For example, "@2131689500" becomes 2131689500, whose resource name
                // "com.sv.svl.l:string/greeting" splits on "/" to give the key "greeting".
                int attrValue_text_int = Integer.parseInt(attrValue_text.substring(1, attrValue_text.length()));
                String stringResourceId = getResources().getResourceName(attrValue_text_int).split("/")[1];

                // "NO_VAL_IN_REALM" is passed as the fallback for a key that SRMapper cannot
                // resolve.
                setText(SRMapper.instance.getStringValue(stringResourceId, "NO_VAL_IN_REALM"));
            }

            catch (Exception e)
            {
                LOG.e(e);

                // In DEPLOYED mode the error is only logged, and the text the platform set from
                // the attribute stays.
                if(!OPERATION.MODE.DEPLOYED.equals(OPERATION.mode))
                {
                    setText(INIT_ATTR_TEXT_FAIL);
                    setTextColor(Color.parseColor("#FF0000"));
                    return;
                }
            }
        }
    }

    private void initAttrHint(String attrValue_hint)
    {
        if(null == attrValue_hint  ||
           ""    .equals(attrValue_hint))
        {
            return;
        }

        else if(attrValue_hint.startsWith("@"))
        {
            try
            {
                // Uses the same "@id" decoding as initAttrText, keyed by the resource entry name.
                int attrValue_hint_int = Integer.parseInt(attrValue_hint.substring(1, attrValue_hint.length()));
                String stringResourceId = getResources().getResourceName(attrValue_hint_int).split("/")[1];

                setHint(SRMapper.instance.getStringValue(stringResourceId, "NO_VAL_IN_REALM"));
            }

            catch (Exception e)
            {
                LOG.e(e);

                if(!OPERATION.MODE.DEPLOYED.equals(OPERATION.mode))
                {
                    setText(INIT_ATTR_TEXT_FAIL);
                    setTextColor(Color.parseColor("#FF0000"));
                    return;
                }
            }
        }
    }
}
