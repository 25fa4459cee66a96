/*
 * Hosts a two-page usage guide in a pager with a dot indicator and a start button, and reports the
 * user's choice through guideCallback: TRUE from the start button, FALSE when the
 * close-system-dialogs broadcast arrives while attached. setAdapter builds a new
 * SeedlingGuideAdapter for the current isFolded value and restores savedPage.
 * onConfigurationChanged calls setAdapter again when the display shape changes, saving the current
 * page first. Dark-mode changes go to the UseGuideInterceptor instead, and any other configuration
 * change re-binds the existing adapter.
 */
package com.oplus.screenrecorder.floatwindow.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.coui.appcompat.button.COUIButton;
import com.coui.appcompat.indicator.COUIPageIndicator;
import com.coui.appcompat.viewpager.COUIViewPager2;
import com.oplus.screenrecorder.floatwindow.R;
import com.oplus.screenrecorder.manager.InterceptorManager;

import app.display.FloatViewUtils;
import app.display.RecorderPlatformUtil;
import app.display.WindowStyleHelper;

import app.floatwindow.controltype.UseGuideInterceptor;

import app.floatwindow.util.FoldDeviceUtils;

import guide.SeedlingGuideAdapter;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/**
 * 使用引导MD容器
 */
public final class UseGuideContentView extends FrameLayout {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    private final UseGuideInterceptor listener;
    /**
     * Gets TRUE from the start button and FALSE from the close-system-dialogs broadcast.
     */
    private Function1 guideCallback;

    private COUIViewPager2 viewPager;
    private SeedlingGuideAdapter adapter;
    private View dividerLine;
    private InterceptorManager.HomeKeyReceiver homeKeyReceiver;
    private boolean isDarkMode;
    private boolean isLargeScreen;
    /**
     * Page to show after the next setAdapter; starts at 0 and is set from the current item before
     * each rebuild.
     */
    private int savedPage;
    /**
     * Last FoldDeviceUtils.isLandscapeDisplay result; it picks the adapter variant and whether the
     * divider line shows.
     */
    private boolean isFolded;

    public UseGuideContentView(Context context, AttributeSet attrs, UseGuideInterceptor listener, Function1 guideCallback) {
        super(context, attrs);
        this.listener = listener;
        this.guideCallback = guideCallback;

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.layout_use_guide, this);

        COUIButton startButton = root.findViewById(R.id.btn_guide_start);
        this.viewPager = root.findViewById(R.id.seedling_guide_vp);
        COUIPageIndicator indicator = root.findViewById(R.id.seedling_guide_indicator);
        this.dividerLine = root.findViewById(R.id.divider_line);

        // The dot count is fixed at 2 here rather than read from the adapter.
        indicator.setDotsCount(2);
        // Read before setAdapter, which uses it for the divider visibility and the adapter
        // variant.
        this.isFolded = FoldDeviceUtils.isLandscapeDisplay(context);

        setAdapter(context);

        if (this.viewPager != null) {
            this.viewPager.j(new PageChangeListener(indicator));
        }

        // Tapping a dot jumps the pager to that page; the page-change listener keeps the dots in
        // step when the user swipes instead.
        indicator.setOnDotClickListener(position -> onDotClicked(UseGuideContentView.this, position));

        startButton.setOnClickListener(v -> onStartClicked(UseGuideContentView.this, v));
    }

    private static final void onDotClicked(UseGuideContentView this$0, int position) {
        if (this$0.viewPager != null) {
            this$0.viewPager.setCurrentItem(position);
        }
    }

    private static final void onStartClicked(UseGuideContentView this$0, View v) {
        Function1 function1 = this$0.guideCallback;
        if (function1 != null) {
            function1.invoke(Boolean.TRUE);
        }
    }

    /**
     * Called from the close-system-dialogs receiver; the shouldClose argument is ignored and
     * guideCallback always gets FALSE.
     */
    private static final Unit onSkipClicked(UseGuideContentView this$0, boolean shouldClose) {
        Function1 function1 = this$0.guideCallback;
        if (function1 != null) {
            function1.invoke(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }

    /**
     * Replaces the adapter rather than updating it, so pages are rebuilt for the new isFolded
     * value; savedPage and false are then passed to viewPager.m.
     */
    private final void setAdapter(Context context) {
        if (this.dividerLine != null) {
            this.dividerLine.setVisibility(this.isFolded ? View.VISIBLE : View.GONE);
        }
        this.adapter = new SeedlingGuideAdapter(context, this.isFolded);
        if (this.viewPager != null) {
            this.viewPager.setAdapter(this.adapter);
            this.viewPager.m(this.savedPage, false);
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        this.isDarkMode = WindowStyleHelper.isDarkMode(context);
        this.isLargeScreen = FloatViewUtils.isUnFolded();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // A fresh receiver is built on every attach, so a re-attached view registers a new
        // instance.
        this.homeKeyReceiver = new InterceptorManager.HomeKeyReceiver(g -> onSkipClicked(UseGuideContentView.this, ((Boolean) g).booleanValue()));
        Context context2 = getContext();
        if (context2 != null) {
            context2.registerReceiver(this.homeKeyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * The order of checks sets priority, and at most one branch runs. A landscape-display change,
     * or any change on a tablet, rebuilds first; then a change in the unfolded state rebuilds;
     * then a dark-mode change goes to the listener; otherwise the existing adapter is re-bound.
     * Display shape is checked before dark mode here, so a change that flips both only rebuilds
     * and leaves isDarkMode unchanged until a later configuration change.
     */
    @Override // android.view.View
    protected void onConfigurationChanged(Configuration newConfig) {
        boolean differentRender = true;
        super.onConfigurationChanged(newConfig);
        boolean z = this.isFolded;
        Context context = getContext();
        if (z != FoldDeviceUtils.isLandscapeDisplay(context) || RecorderPlatformUtil.isTablet()) {
            Context context2 = getContext();
            this.isFolded = FoldDeviceUtils.isLandscapeDisplay(context2);
            // Saving the page before rebuilding keeps the user on the same page instead of sending
            // them back to the first one.
            this.savedPage = this.viewPager != null ? this.viewPager.getCurrentItem() : 0;
            Context context3 = getContext();
            setAdapter(context3);
            return;
        }
        if (this.isLargeScreen == FloatViewUtils.isUnFolded()) {
            differentRender = false;
        }
        if (differentRender) {
            this.isLargeScreen = FoldDeviceUtils.isUnfolded();
            this.savedPage = this.viewPager != null ? this.viewPager.getCurrentItem() : 0;
            Context context4 = getContext();
            setAdapter(context4);
            return;
        }
        boolean z2 = this.isDarkMode;
        Context context5 = getContext();
        if (z2 != WindowStyleHelper.isDarkMode(context5)) {
            Context context6 = getContext();
            this.isDarkMode = WindowStyleHelper.isDarkMode(context6);
            UseGuideInterceptor interceptor = this.listener;
            if (interceptor != null) {
                interceptor.notifyAdapter();
                return;
            }
            return;
        }
        RecyclerView.Adapter<?> recyclerViewAdapter = this.adapter;
        if (recyclerViewAdapter != null) {
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pairs with the registration in onAttachedToWindow; unregistering a receiver that is not
     * registered throws.
     */
    @Override // android.view.ViewGroup, android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Context context = getContext();
        if (context != null) {
            context.unregisterReceiver(this.homeKeyReceiver);
        }
    }

    /**
     * Forwards pager scroll progress and page selection to the indicator's v and w methods, so the
     * dots follow swipes as well as dot taps.
     */
    static final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        final COUIPageIndicator indicator;

        PageChangeListener(COUIPageIndicator indicator) {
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
}
