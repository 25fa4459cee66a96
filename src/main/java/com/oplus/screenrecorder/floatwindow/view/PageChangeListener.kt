/*
 * Relays each ViewPager2 page callback, after the base implementation runs, to the matching method
 * of an optional page indicator; with a null indicator every callback reduces to the base call.
 */
package com.oplus.screenrecorder.floatwindow.view

import androidx.viewpager2.widget.ViewPager2
import com.coui.appcompat.indicator.COUIPageIndicator

class PageChangeListener(private val indicator: COUIPageIndicator?) : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        indicator?.u(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        indicator?.let {
            it.v(position, positionOffset, positionOffsetPixels)
        }
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        indicator?.w(position)
    }

}
