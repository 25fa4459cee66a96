/*
 * Instances come only from the nested Builder: its setters forward to inherited methods and return
 * the same builder for chaining, and build hands the builder to the private constructor. The two
 * overrides create a new object from the given context on every call.
 */
package app.notification;

import android.content.Context;

import l6.d_2;

public class NotificationFactory extends d_2 {
    /**
     * Private, so build is the only way to get an instance.
     */
    private NotificationFactory(Builder builder) {
        super(builder);
    }

    @Override
    public m6.a_2 o(Context context, Integer type) {
        // The boxed type is passed through as given, so a null type reaches the new object
        // unchanged.
        return new p6.a_2(context, type);
    }

    @Override
    public m6.b_2 p(Context context) {
        return new p6.b_2(context);
    }

    public static class Builder extends d_2.a_2 {

        public Builder(Context context, int chanelId) {
            super(context, chanelId);
        }

        public NotificationFactory build() {
            return new NotificationFactory(this);
        }

        public NotificationFactory.Builder setCallback(l6.b_2 callback) {
            super.m(callback);
            return this;
        }

        public NotificationFactory.Builder setWidth(int width) {
            super.n(width);
            return this;
        }

        public NotificationFactory.Builder setHeight(int height) {
            super.o(height);
            return this;
        }

    }
}
