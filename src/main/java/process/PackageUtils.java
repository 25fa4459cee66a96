/*
 * Resolves the package name of a calling process from its uid and pid. getCallerPackageName first
 * asks the package manager which packages share the uid and returns a single match directly.
 * Otherwise it scans running app processes for the pid and takes that process's first listed
 * package, or its process name cut at the first colon. An empty string comes back when there is no
 * context or no process matches.
 */
package process;

import android.app.ActivityManager;
import android.content.Context;

import com.oplus.epona.c_2;

import log.AppLog;

public abstract class PackageUtils {

    private static String getProcessNameByPid(Context context, final int pid) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo process : activityManager
                    .getRunningAppProcesses()) {
                // An exception on one process entry is logged, and the scan continues with the
                // next entry.
                try {
                    if (process.pid == pid) {
                        return getProcessPackageName(process);
                    }
                } catch (Exception e) {
                    AppLog.error("Epona->PackageUtils",
                            "get processName form running app processes exception %s",
                            e.getMessage());
                }
            }
        }
        return "";
    }

    public static String getCallerPackageName(final int uid, final int pid) {
        final Context context = c_2.g();
        // Without a context neither the package manager nor the activity manager can be reached.
        if (context == null) {
            return "";
        }
        final String[] pkgs = context.getPackageManager().getPackagesForUid(uid);
        // Several packages under one shared uid, or none, leave the uid ambiguous, so the pid
        // decides.
        if (pkgs != null && pkgs.length == 1) {
            return pkgs[0];
        } else {
            return getProcessNameByPid(context, pid);
        }
    }

    private static String getProcessPackageName(ActivityManager.RunningAppProcessInfo runningAppProcessInfo) {
        String pkgName = null;
        if (runningAppProcessInfo.pkgList == null
                || runningAppProcessInfo.pkgList.length == 0) {
            pkgName = runningAppProcessInfo.processName;
            // Example: process name "pkg.name:remote" becomes "pkg.name".
            if (pkgName.contains(":")) {
                pkgName = pkgName.substring(0, pkgName.indexOf(":"));
            }
        } else {
            pkgName = runningAppProcessInfo.pkgList[0];
        }
        return pkgName;
    }
}
