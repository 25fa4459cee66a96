package com.oplus.screenrecorder.floatwindow.view;

import androidx.viewpager2.widget.ViewPager2;

import com.coui.appcompat.indicator.COUIPageIndicator;

/**
 * Keeps the page indicator in step with the pager by forwarding every scroll offset and every
 * selected page to it.
 */
public final class UseGuideContentView$PageChangeListener extends ViewPager2.OnPageChangeCallback {
    final COUIPageIndicator indicator;

    UseGuideContentView$PageChangeListener(COUIPageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        this.indicator.v(position, positionOffset, positionOffsetPixels);
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        this.indicator.w(position);
    }
}
