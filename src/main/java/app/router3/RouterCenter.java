/*
 * Keeps two route tables, one matched by exact URI and one by regular expression, keyed in
 * routeMaps by the Router and RouterRegex classes. findRouterMeta picks a table from the URI
 * scheme and searches it under the read lock. register adds a RouterMeta to the table for a given
 * class under the write lock.
 */
package app.router3;

import android.net.Uri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import logging.Logger;

import meta.PostCard;
import meta.RouterMeta;

import routes.Router;
import routes.RouterRegex;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

/**
 * 用于存储和管理路由信息
 *
 * <p>通过调用 findRouterMeta 方法来查找传入的 PostCard 对应的路由信息（RouterMeta）。
 * 它使用了 ReentrantReadWriteLock 来实现读写锁，以确保在多线程环境下的线程安全。
 *
 * <p>此外，该类还提供了注册路由元数据（RouterMeta）的方法，可以将路由元数据注册到指定的 RouteMap 中。
 * RouteMap 是一个静态的内部抽象类，具体的路由映射实现由子类 PlainRouteMap 和 RegexRouteMap 完成。
 */
public final class RouterCenter {
    public static final RouterCenter INSTANCE;
    private static final ReentrantReadWriteLock lock;
    private static final Map routeMaps;

    public static final RouterMeta findRouterMeta(PostCard postCard) {
        ReentrantReadWriteLock rwLock = lock;
        ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
        readLock.lock();

        try {
            String scheme = Uri.parse(postCard.getUri()).getScheme();
            if (scheme != null) {
                // The hash case only narrows the choice and equals decides. Scheme "router" gives
                // an exact lookup and "routerRegex" a pattern match; any other or null scheme
                // reaches the error log and returns null.
                switch (scheme.hashCode()) {
                    case -1257271682:
                        if (scheme.equals("routerRegex")) {
                            RouteMap routeMap = (RouteMap) routeMaps.get(RouterRegex.class);
                            return routeMap != null ? routeMap.matchRoute(postCard) : null;
                        }
                        break;
                    case -925132983:
                        if (scheme.equals("router")) {
                            RouteMap routeMap = (RouteMap) routeMaps.get(Router.class);
                            return routeMap != null ? routeMap.matchRoute(postCard) : null;
                        }
                }
            }

            Logger.error("RouterCenter", "getPage: router name <" + postCard.getUri() + "> mast start router or routerRegex");
            return null;
        } finally {
            readLock.unlock();
        }

    }

    public final void register(Class clazz, RouterMeta routerMeta) {
        ReentrantReadWriteLock rwLock = lock;
        ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();
        // 获取写锁前先释放当前线程持有的读锁，结束后再恢复
        int readHoldCount = rwLock.getWriteHoldCount() == 0 ? rwLock.getReadHoldCount() : 0;

        int i;
        for (i = 0; i < readHoldCount; ++i) {
            readLock.unlock();
        }

        ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
        writeLock.lock();

        try {
            // A class without a table is ignored; an existing URI key is overwritten by the new
            // meta.
            RouteMap routeMap = (RouteMap) routeMaps.get(clazz);
            if (routeMap != null) {
                routeMap.putRoute(routerMeta.getUri(), routerMeta);
            }
        } finally {
            // Read holds come back before the write lock is released, a permitted downgrade, so no
            // writer can slip in between.
            for (i = 0; i < readHoldCount; ++i) {
                readLock.lock();
            }

            writeLock.unlock();
        }

    }

    public final boolean hasRoutes() {
        // getValue throws when the key is absent, but the static initializer always supplies
        // Router.class. Only the plain table is checked, so a center with regex routes alone gives
        // false.
        return !((RouteMap) MapsKt.getValue(routeMaps, Router.class)).getRoutes().isEmpty();
    }

    public static final class PlainRouteMap extends RouteMap {
        public RouterMeta matchRoute(PostCard postCard) {
            return (RouterMeta) this.getRoutes().get(postCard.getUri());
        }

        public void putRoute(String key, RouterMeta routerMeta) {
            this.getRoutes().put(key, routerMeta);
        }
    }

    public static final class RegexRouteMap extends RouteMap {
        private final HashMap patterns = new HashMap();

        public RouterMeta matchRoute(PostCard postCard) {
            // HashMap iteration order is unspecified, so when several patterns match, which route
            // is returned does not follow registration order.
            Iterator iterator = this.patterns.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                if (((Pattern) entry.getValue()).matcher(postCard.getUri()).matches()) {
                    return (RouterMeta) this.getRoutes().get(key);
                }
            }

            return null;
        }

        public void putRoute(String key, RouterMeta routerMeta) {
            this.getRoutes().put(key, routerMeta);
            // The key doubles as the regex; an invalid one makes Pattern.compile throw after the
            // route is already in routes.
            this.patterns.put(key, Pattern.compile(key));
        }
    }

    public abstract static class RouteMap {
        private final HashMap routes = new HashMap();

        public abstract RouterMeta matchRoute(PostCard postCard);

        public abstract void putRoute(String key, RouterMeta routerMeta);

        public final HashMap getRoutes() {
            return this.routes;
        }
    }

    private RouterCenter() {
    }

    static {
        RouterCenter center = new RouterCenter();
        INSTANCE = center;
        lock = new ReentrantReadWriteLock();
        routeMaps = MapsKt.mapOf(TuplesKt.to(RouterRegex.class, new RegexRouteMap())
                , TuplesKt.to(Router.class, new PlainRouteMap()));
    }
}
