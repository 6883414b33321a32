package com.elvefen.diverlogplus.customview.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * An indicator of the pages of a ViewPager. The layouts place CirclePageIndicator, which
 * implements this.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager; it follows the pager's pages from then on.
     */
    void setViewPager(ViewPager view);
}
