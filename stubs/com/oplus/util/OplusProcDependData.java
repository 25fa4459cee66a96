// Stand-in for the maker's process-dependency record (com.oplus.util.OplusProcDependData).
package com.oplus.util;

public class OplusProcDependData {
    public int mPid;
    public String mPackageName;
}
