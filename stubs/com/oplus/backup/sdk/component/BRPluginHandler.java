// Stand-in for the maker's backup SDK BRPluginHandler: the backup app's receiver of a plugin's progress.
package com.oplus.backup.sdk.component;

import android.os.Bundle;

public interface BRPluginHandler {
    void updateProgress(Bundle progress);
}
