/*
 * Forwards every ViewPager2 page-change event (scroll state, scroll offset and selection) to an
 * optional COUIPageIndicator, so its dots follow the pager. Each override runs the base
 * implementation first. A null indicator makes each forward a no-op.
 */
package com.oplus.screenrecorder.check.condition.privacy

import androidx.viewpager2.widget.ViewPager2
import com.coui.appcompat.indicator.COUIPageIndicator

class PageIndicatorCallback(private val indicator: COUIPageIndicator?) :
    ViewPager2.OnPageChangeCallback() {
    override
    fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        indicator?.onPageScrollStateChanged(state)
    }

    override
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override
    fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        indicator?.onPageSelected(position)
    }
}
