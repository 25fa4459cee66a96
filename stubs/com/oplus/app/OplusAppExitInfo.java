// Stands in for the maker's app-switch info for an app or activity leaving the front.
package com.oplus.app;

public class OplusAppExitInfo {
    public String targetName;
}
