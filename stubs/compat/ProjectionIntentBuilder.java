// Stands in for the hidden pre-API-30 projection grant (IMediaProjectionManager.createProjection through the compat layer): the screen-capture grant as a projection intent.
package compat;

import android.content.Intent;

import projection.ProjectionIntentFactory;

public final class ProjectionIntentBuilder {
    private ProjectionIntentBuilder() {
    }

    public static Intent build(String packageName, int uid) {
        return ProjectionIntentFactory.create(packageName, uid);
    }
}
