// Stands in for the maker's app-switch info for an app or activity coming to the front.
package com.oplus.app;

public class OplusAppEnterInfo {
    public String targetName;
}
