// Stands in for the seedling SDK's intent: asks the system to start or end the card of an action.
package com.oplus.pantanal.seedling.bean;

import com.oplus.pantanal.seedling.update.SeedlingCardOptions;

import org.json.JSONObject;

public class SeedlingIntent {
    private final String action;
    private final SeedlingIntentFlagEnum flag;
    private final JSONObject data;
    private final SeedlingCardOptions options;

    public SeedlingIntent(int type, String action, SeedlingIntentFlagEnum flag) {
        this(type, action, flag, null, null, null);
    }

    public SeedlingIntent(int type, String action, SeedlingIntentFlagEnum flag, JSONObject data,
            String extra, SeedlingCardOptions options) {
        this.action = action;
        this.flag = flag;
        this.data = data;
        this.options = options;
    }

    public String getAction() {
        return action;
    }

    public SeedlingIntentFlagEnum getFlag() {
        return flag;
    }

    public JSONObject getData() {
        return data;
    }

    public SeedlingCardOptions getOptions() {
        return options;
    }
}
