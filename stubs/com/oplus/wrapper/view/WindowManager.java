// Stands in for the Oplus wrapper of android.view.WindowManager (its LayoutParams with the hidden private flags).
package com.oplus.wrapper.view;

public class WindowManager {
    public static class LayoutParams {
        public static final int TYPE_STATUS_BAR_SUB_PANEL = android.view.WindowManager.LayoutParams.TYPE_STATUS_BAR_SUB_PANEL;
        private final android.view.WindowManager.LayoutParams params;

        public LayoutParams(android.view.WindowManager.LayoutParams params) {
            this.params = params;
        }

        public void addPrivateFlags(int flags) {
            params.privateFlags |= flags;
        }
    }
}
