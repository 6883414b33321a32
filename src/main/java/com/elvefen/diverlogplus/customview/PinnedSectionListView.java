package com.elvefen.diverlogplus.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows (the view types its adapter marks as pinned) stay at the top while
 * the rows of their section scroll under them.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        if (adapter == null || adapter.getCount() == 0 || getChildCount() == 0) return;
        int section = first;
        while (section >= 0 && !isPinned(adapter, section)) section--;
        // No section above, or the section row itself is fully in view: nothing to pin.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= 0)) return;
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = adapter.getView(section, pinnedView, this);
            pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // The next section row pushes the pinned one up as it arrives.
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(adapter, first + i)) {
                offset = Math.min(0, getChildAt(i).getTop() - pinnedView.getHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        pinnedView.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }
}
