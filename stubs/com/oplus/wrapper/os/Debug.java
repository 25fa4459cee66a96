// Stand-in for the maker's wrapper of android.os.Debug's hidden calls.
package com.oplus.wrapper.os;

public class Debug {
    public static String getCallers(int depth) {
        return android.os.Debug.getCallers(depth);
    }
}
