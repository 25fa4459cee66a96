/*
 * Route request assembled by its nested Builder. The builder collects context, extras, flags and
 * other options, and build passes the builder to the RouteRequest constructor, which copies the
 * builder's values into its own fields. dispatch then hands the finished request to
 * ModuleChecker.check.
 */
package app.router3;

import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import app.module.ModuleChecker;

import requests.BaseRequest;

/**
 * this object aggregate request components
 */
public class RouteRequest extends BaseRequest {
    private int enterAnim;
    private int exitAnim;
    private int flags;
    private final Context context;
    private Uri uri;
    private Bundle extras;
    private int requestCode;
    private String type;
    private ServiceConnection connection;
    private Rect bounds;

    public final Context getContext() {
        return this.context;
    }

    public final int getEnterAnim() {
        return this.enterAnim;
    }

    public final int getExitAnim() {
        return this.exitAnim;
    }

    public final int getFlags() {
        return this.flags;
    }

    /**
     * Flags is the only field with a setter.
     */
    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final Uri getUri() {
        return this.uri;
    }

    public final String getType() {
        return this.type;
    }

    public final androidx.core.app.ActivityOptionsCompat getActivityOptions() {
        return null;
    }

    public final Bundle getExtras() {
        return this.extras;
    }

    public final int getRequestCode() {
        return this.requestCode;
    }

    public final RouteInterceptor getInterceptor() {
        return null;
    }

    /**
     * Routing starts only here; constructing or building a request does not dispatch it.
     */
    public final void dispatch() {
        ModuleChecker.check(this);
    }

    /**
     * Extras are copied by reference, so the request and its builder share one Bundle, and
     * putExtra calls made after build still show up in getExtras.
     */
    public RouteRequest(RouteRequest.Builder builder) {
        super(builder);
        this.context = builder.getContext();
        this.extras = builder.getExtras();
        this.requestCode = builder.getRequestCode();
        this.enterAnim = builder.getEnterAnim();
        this.exitAnim = builder.getExitAnim();
        this.flags = builder.getFlags();
        builder.getActivityOptions();
        this.uri = builder.getUri();
        this.type = builder.getType();
        builder.getInterceptor();
        this.connection = builder.getConnection();
        this.bounds = builder.getBounds();
    }

    /**
     * Mutable builder whose uri string goes to the BaseRequest.Builder constructor. Context is
     * fixed at creation and extras start as an empty Bundle that is never reassigned, so putExtra
     * never meets a null Bundle.
     */
    public static class Builder extends BaseRequest.Builder {
        private final Context context;
        private int enterAnim;
        private int exitAnim;
        private int flags;
        private Uri uri;
        private Bundle extras;
        private String type;
        private int requestCode;
        private ServiceConnection connection;
        private Rect bounds;

        public Builder(Context context, String uri) {
            super(uri);
            this.context = context;
            this.extras = new Bundle();
        }

        public RouteRequest.Builder addFlags(int flags) {
            // Flags accumulate by bitwise OR, so repeated calls only add bits; for example, 0x1
            // followed by addFlags(0x4) gives 0x5, and nothing here clears a bit.
            this.flags |= flags;
            return this;
        }

        public RouteRequest build() {
            // Each call makes a new request from the builder's current values, though all such
            // requests share the builder's Bundle.
            return new RouteRequest(this);
        }

        public final Context getContext() {
            return this.context;
        }

        public final int getEnterAnim() {
            return this.enterAnim;
        }

        public final int getExitAnim() {
            return this.exitAnim;
        }

        public final int getFlags() {
            return this.flags;
        }

        public final Uri getUri() {
            return this.uri;
        }

        public final Bundle getExtras() {
            return this.extras;
        }

        /**
         * Stores a string under name, replacing any earlier value for that key, and returns this
         * for chaining.
         */
        public final Builder putExtra(String name, String value) {
            this.extras.putString(name, value);
            return this;
        }

        public final String getType() {
            return this.type;
        }

        public final androidx.core.app.ActivityOptionsCompat getActivityOptions() {
            return null;
        }

        public final int getRequestCode() {
            return this.requestCode;
        }

        public final ServiceConnection getConnection() {
            return this.connection;
        }

        public final Rect getBounds() {
            return this.bounds;
        }

        public final RouteInterceptor getInterceptor() {
            return null;
        }
    }
}
