// Stands in for the maker's OS build info: a plain phone runs no maker OS, so its SDK and OS versions are 0.
package com.oplus.os;

public class OplusBuild {
    public static int getOplusOSVERSION() {
        return 0;
    }

    public static class VERSION {
        public static final int SDK_VERSION = 0;
    }
}
