// Stand-in for the COUI responsive-UI library: the window's fold status.
package com.coui.responsiveui.config;

public class UIConfig {
    public enum Status {
        FOLD, UNFOLD, UNKNOWN
    }

    private final Status status;

    public UIConfig(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
