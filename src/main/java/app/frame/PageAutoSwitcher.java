/*
 * Moves a ViewPager2 one page forward with smooth scrolling, wrapping to the first page after the
 * last.
 */
package app.frame;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class PageAutoSwitcher {

    private ViewPager2 viewPager = null;
    private int currentIndex = 0;

    private volatile boolean enabled = true;

    public PageAutoSwitcher(ViewPager2 pager) {
        this.viewPager = pager;
    }

    public void moveToNextPage() {
        int pageIndex = viewPager.getCurrentItem();
        RecyclerView.Adapter adapter = viewPager.getAdapter();
        // With no adapter set, the pager's child view count serves as the page count.
        int count = (null != adapter) ? adapter.getItemCount() : viewPager.getChildCount();
        // With 3 pages, index 2 wraps to 0; with 0 pages, the index becomes 0.
        pageIndex = pageIndex + 1 < count ? pageIndex + 1 : 0;
        currentIndex = pageIndex;
        viewPager.setCurrentItem(pageIndex, true);
    }
}
