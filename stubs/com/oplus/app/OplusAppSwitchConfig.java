// Stands in for the maker's app-switch config: the packages (per type) an app-switch observer wants to hear about.
package com.oplus.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OplusAppSwitchConfig {
    final Map<Integer, List<String>> configs = new HashMap<>();

    public void addAppConfig(int type, List<String> packages) {
        configs.computeIfAbsent(type, t -> new ArrayList<>()).addAll(packages);
    }
}
