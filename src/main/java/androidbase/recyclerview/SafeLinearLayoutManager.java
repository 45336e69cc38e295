/*
 * A RecyclerView LinearLayoutManager whose constructors pass straight to the parent and whose
 * layout pass catches an IndexOutOfBoundsException and logs it instead of letting it propagate.
 */
package androidbase.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import androidbase.log.LOG;

/**
 * 安全布局
 */
public class SafeLinearLayoutManager extends LinearLayoutManager
{

    public SafeLinearLayoutManager(Context context)
    {
        super(context);
    }

    public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout)
    {
        super(context, orientation, reverseLayout);
    }

    public SafeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state)
    {
        // An IndexOutOfBoundsException from the parent's layout ends that pass where it was thrown
        // and is only logged, not rethrown; other exception types still propagate.
        try
        {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ep)
        {
            LOG.e(ep);
        }
    }

}
