/*
 * Builds the content of the screen-recording warning dialog: two switch rows that choose whether
 * system audio and microphone audio are captured, plus an optional checkbox. Both rows read and
 * overwrite one integer audio source in RecorderSettings. Clicking a row moves that value to its
 * next state and flips that row's switch, and updateSwitches sets both switches from the stored
 * value during setup. The checkbox state and dialog closing reach the caller only through the two
 * Function1 callbacks, while theme and display-shape changes go to the RecordWarningInterceptor so
 * it can rebuild the dialog. A receiver for ACTION_CLOSE_SYSTEM_DIALOGS exists from attach to
 * detach and reports closing through the close callback.
 */
package com.oplus.screenrecorder.floatwindow.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coui.appcompat.checkbox.COUICheckBox;
import com.coui.appcompat.couiswitch.COUISwitch;
import com.coui.appcompat.scrollview.COUIScrollView;
import com.oplus.screenrecorder.floatwindow.R;
import com.oplus.screenrecorder.manager.InterceptorManager;

import app.display.FloatViewUtils;
import app.display.RecorderPlatformUtil;
import app.display.RecorderSettings;
import app.display.WindowStyleHelper;

import app.floatwindow.controltype.RecordWarningInterceptor;

import app.floatwindow.util.FloatCommonUtils;
import app.floatwindow.util.FoldDeviceUtils;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

/**
 * 录屏提示MD容器
 */
public final class RecordWarningContentView extends FrameLayout {
    /**
     * Receives refreshDialog when the theme or display shape changes; it may be null, and every
     * use checks it first.
     */
    private final RecordWarningInterceptor listener;
    /**
     * Told the checkbox state as a Boolean, once during setup and again on every state change.
     */
    private Function1 checkBoxCallback;
    /**
     * Receives Boolean.FALSE when the close-system-dialogs broadcast arrives while the view is
     * attached.
     */
    private Function1 closeCallback;
    /**
     * Holds the shared audio-source integer that both switch rows read and overwrite; the toggle
     * methods and updateSwitches treat a null here as source 0.
     */
    private RecorderSettings recordSettings;

    /**
     * Created anew on each attach and unregistered on detach; unregisterReceiver throws for a
     * receiver that is not registered, so the two calls must stay paired.
     */
    private InterceptorManager.HomeKeyReceiver homeKeyReceiver;
    /**
     * Snapshots taken on attach and compared in onConfigurationChanged to tell which kind of
     * change happened; isFolded stores FoldDeviceUtils.isLandscapeDisplay and isLargeScreen stores
     * FloatViewUtils.isUnFolded.
     */
    private boolean isDarkMode;
    private boolean isFolded;
    private boolean isLargeScreen;

    private LinearLayout systemWarningLayout;
    private LinearLayout micWarningLayout;
    private COUISwitch systemSwitch;
    private COUISwitch micSwitch;
    private ImageView dividerView;
    private COUICheckBox checkBox;
    private COUIScrollView scrollContent;
    private TextView tipText;

    /**
     * The callbacks are stored before inflation because initViews fires the checkbox callback at
     * once, so checkboxCallback must be ready to run during construction; inflate attaches the
     * layout directly to this FrameLayout.
     */
    public RecordWarningContentView(Context context, RecordWarningInterceptor listener, Function1 checkboxCallback, Function1 closeCallback) {
        super(context);
        this.listener = listener;
        this.checkBoxCallback = checkboxCallback;
        this.closeCallback = closeCallback;
        this.recordSettings = RecorderSettings.getInstance(context);
        View root = LayoutInflater.from(context).inflate(R.layout.warning_dialog_layout, this);
        initViews(root);
    }

    /**
     * Looks up every child view, with any lookup on a null root giving null, then configures the
     * checkbox by region, syncs the switches from settings and only then attaches the row click
     * listeners.
     */
    private final void initViews(View view) {
        this.systemWarningLayout = view != null ? (LinearLayout) view.findViewById(R.id.ll_warning_sys) : null;
        this.micWarningLayout = view != null ? (LinearLayout) view.findViewById(R.id.ll_warning_mic) : null;
        this.systemSwitch = view != null ? (COUISwitch) view.findViewById(R.id.sw_warning_sys) : null;
        this.micSwitch = view != null ? (COUISwitch) view.findViewById(R.id.sw_warning_mic) : null;
        this.dividerView = view != null ? (ImageView) view.findViewById(R.id.item_divider) : null;
        this.checkBox = view != null ? (COUICheckBox) view.findViewById(R.id.checkbox_warning_dialog) : null;
        this.scrollContent = view != null ? (COUIScrollView) view.findViewById(R.id.scroll_content) : null;
        this.tipText = view != null ? (TextView) view.findViewById(R.id.tv_warning_dialog) : null;
        TextView textView = this.tipText;
        if (textView != null) {
            textView.setText(R.string.area_record_notice);
        }
        // In domestic builds the checkbox is shown and the caller gets its current checked state
        // right away, so the caller starts in step with what the user sees; a missing checkbox
        // reports false.
        if (FloatCommonUtils.isDomestic()) {
            Function1 function1 = this.checkBoxCallback;
            if (function1 != null) {
                COUICheckBox checkBox = this.checkBox;
                function1.invoke(checkBox != null ? checkBox.isChecked() : false);
            }
            View view2 = this.checkBox;
            if (view2 != null) {
                view2.setVisibility(View.VISIBLE);
            }
            View view3 = this.scrollContent;
            if (view3 != null) {
                // Bottom padding of dp_32 leaves room below the scroll content for the visible
                // checkbox; the other branch resets it to zero.
                view3.setPadding(0, 0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.dp_32));
            }
            COUICheckBox box2 = this.checkBox;
            if (box2 != null) {
                box2.setOnStateChangeListener((checkBox, state) -> onCheckBoxStateChanged(RecordWarningContentView.this, checkBox, state));
            }
        } else {
            // Without the checkbox the caller is always told false, and the view is set to GONE.
            Function1 function12 = this.checkBoxCallback;
            if (function12 != null) {
                function12.invoke(Boolean.FALSE);
            }
            View view4 = this.checkBox;
            if (view4 != null) {
                view4.setVisibility(View.GONE);
            }
            View view5 = this.scrollContent;
            if (view5 != null) {
                view5.setPadding(0, 0, 0, 0);
            }
        }
        // Switches show the stored audio source before the user can touch a row.
        updateSwitches();
        LinearLayout layout4 = this.systemWarningLayout;
        if (layout4 != null) {
            // The whole row, not just its switch, is the click target; each click advances the
            // shared audio source by one step.
            layout4.setOnClickListener(v -> onSystemLayoutClick(RecordWarningContentView.this, v));
        }
        LinearLayout layout2 = this.micWarningLayout;
        if (layout2 != null) {
            layout2.setOnClickListener(v -> onMicLayoutClick(RecordWarningContentView.this, v));
        }
    }

    /**
     * Re-reads isChecked from the field rather than using the state argument, so the caller always
     * gets a plain Boolean.
     */
    private static final void onCheckBoxStateChanged(RecordWarningContentView this$0, COUICheckBox checkBox, int state) {
        Function1 function1 = this$0.checkBoxCallback;
        if (function1 != null) {
            COUICheckBox box3 = this$0.checkBox;
            function1.invoke(box3 != null ? box3.isChecked() : false);
        }
    }

    private static final void onSystemLayoutClick(RecordWarningContentView this$0, View v) {
        this$0.toggleSystemState();
    }

    private static final void onMicLayoutClick(RecordWarningContentView this$0, View v) {
        this$0.toggleMicState();
    }

    /**
     * Runs when the close-system-dialogs broadcast fires; the shouldClose argument is ignored and
     * the close callback always gets false. Returns Unit because the receiver takes a Kotlin
     * Function1.
     */
    private static final Unit notifyClosed(RecordWarningContentView this$0, boolean shouldClose) {
        Function1 function1 = this$0.closeCallback;
        if (function1 != null) {
            function1.invoke(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }

    /**
     * Flips the microphone part of the audio source and keeps the system part, using the encoding
     * updateSwitches reads: 0 neither, 1 system only, 2 microphone only, any other value both.
     * Transitions are 0 to 2, 1 to 4, 2 to 0 and any other value, such as 4, to 1. For example,
     * from 1 the switch turns on and 4 is stored, which updateSwitches shows as both switches on.
     */
    private final void toggleMicState() {
        int sourceType = 0;
        int nextType = 0;
        RecorderSettings settings = this.recordSettings;
        if (settings != null) {
            sourceType = settings.getAudioSource();
        }
        if (sourceType != 0) {
            if (sourceType != 1) {
                if (sourceType != 2) {
                    COUISwitch micSwitch2 = this.micSwitch;
                    if (micSwitch2 != null) {
                        micSwitch2.setChecked(false);
                    }
                    // Any value other than 0, 1 or 2 counts as both on, so turning the microphone
                    // off leaves system only.
                    nextType = 1;
                } else {
                    COUISwitch micSwitch4 = this.micSwitch;
                    if (micSwitch4 != null) {
                        micSwitch4.setChecked(false);
                    }
                }
            } else {
                COUISwitch micSwitch3 = this.micSwitch;
                if (micSwitch3 != null) {
                    micSwitch3.setChecked(true);
                }
                nextType = 4;
            }
        } else {
            COUISwitch micSwitch = this.micSwitch;
            if (micSwitch != null) {
                micSwitch.setChecked(true);
            }
            nextType = 2;
        }
        RecorderSettings settings3 = this.recordSettings;
        if (settings3 != null) {
            settings3.setAudioSource(nextType);
        }
    }

    /**
     * Mirror of toggleMicState for the system part: 0 to 1, 1 to 0, 2 to 4 and any other value to
     * 2. Starting from 2 (microphone only), a click turns the system switch on and stores 4. The
     * switch is set here directly rather than through updateSwitches, so both must agree on the
     * encoding.
     */
    private final void toggleSystemState() {
        int sourceType = 0;
        int nextType = 0;
        RecorderSettings settings = this.recordSettings;
        if (settings != null) {
            sourceType = settings.getAudioSource();
        }
        if (sourceType != 0) {
            if (sourceType != 1) {
                if (sourceType != 2) {
                    COUISwitch systemSwitch2 = this.systemSwitch;
                    if (systemSwitch2 != null) {
                        systemSwitch2.setChecked(false);
                    }
                    nextType = 2;
                } else {
                    COUISwitch systemSwitch4 = this.systemSwitch;
                    if (systemSwitch4 != null) {
                        systemSwitch4.setChecked(true);
                    }
                    nextType = 4;
                }
            } else {
                // nextType stays 0: turning system off from system-only leaves nothing selected.
                COUISwitch systemSwitch3 = this.systemSwitch;
                if (systemSwitch3 != null) {
                    systemSwitch3.setChecked(false);
                }
            }
        } else {
            COUISwitch systemSwitch = this.systemSwitch;
            if (systemSwitch != null) {
                systemSwitch.setChecked(true);
            }
            nextType = 1;
        }
        RecorderSettings settings3 = this.recordSettings;
        if (settings3 != null) {
            settings3.setAudioSource(nextType);
        }
    }

    /**
     * Sets row visibility from the platform and both switch states from the stored audio source;
     * this value-to-switch mapping is what both toggle methods assume.
     */
    private final void updateSwitches() {
        int sourceType = 0;
        RecorderSettings settings = this.recordSettings;
        if (settings != null) {
            sourceType = settings.getAudioSource();
        }
        // Without internal audio capture the system row and its divider are hidden; otherwise both
        // are shown.
        if (!RecorderPlatformUtil.hasInternalAudioRecord()) {
            LinearLayout layout = this.systemWarningLayout;
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
            ImageView imageView = this.dividerView;
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
        } else {
            LinearLayout layout2 = this.systemWarningLayout;
            if (layout2 != null) {
                layout2.setVisibility(View.VISIBLE);
            }
            ImageView imageView2 = this.dividerView;
            if (imageView2 != null) {
                imageView2.setVisibility(View.VISIBLE);
            }
        }
        // A null settings object leaves sourceType at 0, so both switches show off.
        if (sourceType != 0) {
            if (sourceType != 1) {
                if (sourceType != 2) {
                    COUISwitch systemSwitch = this.systemSwitch;
                    if (systemSwitch != null) {
                        systemSwitch.setChecked(true);
                    }
                    COUISwitch micSwitch2 = this.micSwitch;
                    if (micSwitch2 != null) {
                        micSwitch2.setChecked(true);
                    }
                } else {
                    COUISwitch micSwitch = this.micSwitch;
                    if (micSwitch != null) {
                        micSwitch.setChecked(true);
                    }
                    COUISwitch systemSwitch2 = this.systemSwitch;
                    if (systemSwitch2 != null) {
                        systemSwitch2.setChecked(false);
                    }
                }
            } else {
                COUISwitch systemSwitch3 = this.systemSwitch;
                if (systemSwitch3 != null) {
                    systemSwitch3.setChecked(true);
                }
                COUISwitch micSwitch3 = this.micSwitch;
                if (micSwitch3 != null) {
                    micSwitch3.setChecked(false);
                }
            }
        } else {
            COUISwitch systemSwitch4 = this.systemSwitch;
            if (systemSwitch4 != null) {
                systemSwitch4.setChecked(false);
            }
            COUISwitch micSwitch4 = this.micSwitch;
            if (micSwitch4 != null) {
                micSwitch4.setChecked(false);
            }
        }
    }

    /**
     * Snapshots theme and display state so onConfigurationChanged can tell what changed, then
     * registers the close-system-dialogs receiver with RECEIVER_NOT_EXPORTED, which keeps other
     * apps' broadcasts out while system broadcasts of this action still arrive.
     */
    @Override // android.view.ViewGroup, android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        this.isDarkMode = WindowStyleHelper.isDarkMode(context);
        this.isLargeScreen = FloatViewUtils.isUnFolded();
        Context context2 = getContext();
        this.isFolded = FoldDeviceUtils.isLandscapeDisplay(context2);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.homeKeyReceiver = new InterceptorManager.HomeKeyReceiver(g -> notifyClosed(RecordWarningContentView.this, ((Boolean) g).booleanValue()));
        Context context3 = getContext();
        if (context3 != null) {
            context3.registerReceiver(this.homeKeyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Checks run in a fixed order and at most one branch acts. A dark-mode change refreshes and
     * returns before the other snapshots are compared, so isFolded and isLargeScreen are not
     * updated in that case. Next, a landscape-display change, or any configuration change at all
     * on a tablet, refreshes. Last, a change in the unfolded state refreshes. Each branch updates
     * only the snapshot it compared.
     */
    @Override // android.view.View
    protected void onConfigurationChanged(Configuration newConfig) {
        boolean differentFolding = true;
        super.onConfigurationChanged(newConfig);
        boolean z = this.isDarkMode;
        Context context = getContext();
        if (z != WindowStyleHelper.isDarkMode(context)) {
            Context context2 = getContext();
            this.isDarkMode = WindowStyleHelper.isDarkMode(context2);
            RecordWarningInterceptor record_warning_interceptor = this.listener;
            if (record_warning_interceptor != null) {
                record_warning_interceptor.refreshDialog();
                return;
            }
            return;
        }
        boolean z2 = this.isFolded;
        Context context3 = getContext();
        if (z2 != FoldDeviceUtils.isLandscapeDisplay(context3) || RecorderPlatformUtil.isTablet()) {
            RecordWarningInterceptor record_warning_interceptor2 = this.listener;
            if (record_warning_interceptor2 != null) {
                record_warning_interceptor2.refreshDialog();
            }
            Context context4 = getContext();
            this.isFolded = FoldDeviceUtils.isLandscapeDisplay(context4);
            return;
        }
        if (this.isLargeScreen == FloatViewUtils.isUnFolded()) {
            differentFolding = false;
        }
        if (differentFolding) {
            this.isLargeScreen = FloatViewUtils.isUnFolded();
            RecordWarningInterceptor record_warning_interceptor3 = this.listener;
            if (record_warning_interceptor3 != null) {
                record_warning_interceptor3.refreshDialog();
            }
        }
    }

    /**
     * Ends the receiver lifetime begun in onAttachedToWindow; otherwise the context would keep
     * holding the receiver, its lambda and through it this view.
     */
    @Override // android.view.ViewGroup, android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Context context = getContext();
        if (context != null) {
            context.unregisterReceiver(this.homeKeyReceiver);
        }
    }
}
