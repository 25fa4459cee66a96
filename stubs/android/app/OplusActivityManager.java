// Stand-in for the maker's activity-manager extension (android.app.OplusActivityManager), on ActivityManager.
package android.app;

import java.util.ArrayList;
import java.util.List;

public class OplusActivityManager {
    /**
     * The processes the given one depends on; the platform does not track them, so none.
     */
    public List<?> getProcDependency(int pid) {
        return new ArrayList<>();
    }

    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos(List<Integer> pids) {
        List<ActivityManager.RunningAppProcessInfo> result = new ArrayList<>();
        ActivityManager am = ActivityThread.currentApplication().getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (pids.contains(info.pid)) {
                    result.add(info);
                }
            }
        }
        return result;
    }
}
