/*
 * Routes recording, settings and platform requests to modules that may or may not be present,
 * without linking to them directly. Most entry points check ModuleChecker, build an ActionRequest
 * for the "AvModuleComponentMethod" or "SettingDataManagerProvider" component, and let
 * RequestInterceptor handle it first. If it does not, they find the action Method through
 * ClassRegistry and StitchManager, get an instance from ComponentInstanceProvider when the method
 * is not static, and invoke it by reflection, recording a status code in a fresh CallResult.
 * Getters turn that result into a typed value with a fallback. Other methods pick
 * OpDependencyHelper or AppBridge through BrandUtil.isAlternateBrand() on each call.
 */
package com.oplus.screenrecorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import app.request.ActionRequest;
import app.request.CallResult;
import app.callback.ResultCallback;

import oplus.camera.intent.OpDependencyHelper;

import app.annotation.Action;

import app.intent.AppBridge;

import app.display.BrandUtil;
import app.display.RecorderLog;
import app.display.RecorderSettings;
import app.display.TagLogger;

import recorder.crop.CropViewManager;

import app.intercept.RequestInterceptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import logging.Logger;

import app.module.ModuleChecker;

import recorder4.RecordSessionListener;

import app.router.ClassRegistry;
import app.router.ComponentInstanceProvider;

import app.stitch.StitchManager;

import kotlin.Pair;

/**
 * Final class with a private constructor. The only instance is INSTANCE, and all behaviour is in
 * static methods. The class keeps no mutable state, so calls share nothing but the logger and
 * whatever the registries and managers they call hold.
 */
public final class FloatWindowComponentProvider {
    /**
     * Fully qualified class name that the two timing hooks load with Class.forName. If that class
     * is not on the classpath, the lookup throws, the hook logs an error and returns normally.
     */
    private static final String CLASS_PERF_TEST = "com.oapm.perftest.PerfTest";
    /**
     * Singleton handle. No method reads it; every entry point is static and can be called without
     * it.
     */
    public static final FloatWindowComponentProvider INSTANCE = new FloatWindowComponentProvider();
    /**
     * Tag logger shared by all methods. Most entry points log their own name here on entry, before
     * any module check, so a debug trace shows the attempt even when the module is absent and
     * nothing else runs.
     */
    private static final TagLogger logger = TagLogger.create("FloatWindowComponentProvider");

    /**
     * Private so that INSTANCE stays the only object of this type.
     */
    private FloatWindowComponentProvider() {
    }

    /**
     * Starts a timing span by calling the static beginDefinedStartup(Object) of the class named by
     * CLASS_PERF_TEST, passing value through. It cannot throw to its caller: any Throwable from
     * loading, lookup or the call itself is caught and only logged through RecorderLog.error.
     */
    public static final void beginCalculateOapmTime(String value) {
        // Stays null unless the try block fails. The log step after the try checks it, which keeps
        // logging outside the catch.
        Throwable failure = null;
        logger.debug("beginCalculateOapmTime");
        try {
            // getMethod matches parameter types exactly, so the target must declare a public
            // beginDefinedStartup taking Object. An overload declared with a String parameter
            // would not match and would raise NoSuchMethodException, which the catch below takes.
            Method method = Class.forName(CLASS_PERF_TEST).getMethod("beginDefinedStartup", Object.class);
            // Static target, so the receiver is null. If the callee throws, Method.invoke wraps it
            // in InvocationTargetException, whose message is null. The log line then reads
            // "beginDefinedStartup e =null", and the real cause is not printed.
            method.invoke(null, value);
        } catch (Throwable th) {
            failure = th;
        }
        if (failure != null) {
            // Builds the message as the fixed prefix followed by the throwable's message. For a
            // missing class this is the prefix plus whatever ClassNotFoundException reports,
            // usually the class name.
            StringBuilder sb = new StringBuilder();
            sb.append("beginDefinedStartup e =");
            sb.append(failure.getMessage());
            RecorderLog.error(sb.toString());
        }
    }

    /**
     * Asks the audio/video component to run its changeAudioSource action. There is no result to
     * return, so the outcome lives only in the local CallResult status codes and the logs written
     * along the way.
     */
    public static final void changeAudioSource() {
        logger.debug("changeAudioSource");
        // Module guard. When the component is not present, the method returns before any request
        // is built or reflected on, so nothing is logged beyond the entry line.
        if (!ModuleChecker.isAvailable("AvModuleComponentMethod")) {
            return;
        }
        // No withParams call, so the request may carry no arguments. That decides below whether
        // the direct Method.invoke branch or StitchManager.invokeAction is used.
        ActionRequest request = new ActionRequest.Builder("AvModuleComponentMethod", "changeAudioSource").build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        // The class is looked up by the request's class name before interception, even though an
        // intercepting handler makes it unnecessary.
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        // The interceptor gets first refusal. When it returns true the request counts as handled
        // and the reflective dispatch is skipped. It receives the same CallResult, so it can set a
        // code or value itself.
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            // The action Method is found by the request's action name on the registered class. A
            // missing class or method yields null here and falls into the -100 branch.
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                // Status -100 marks an action that could not be resolved. Nothing is invoked, and
                // the method ends after this branch.
                callResult.setCode(-100);
            } else {
                // Static actions are invoked with a null receiver, so no component instance is
                // needed for them.
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    // Non-static actions need a live receiver, which ComponentInstanceProvider
                    // supplies by class name and class.
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    if (instance == null) {
                        // Status -2 means no receiver. The method returns at once, so the action
                        // is never called and none of the codes below are set.
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        return;
                    }
                }
                try {
                    Object value;
                    // The two paths differ only in how arguments are passed. With arguments,
                    // StitchManager.invokeAction performs the call. Without them, Method.invoke is
                    // given a null array, which the reflection API treats as an empty argument
                    // list for a method with no parameters.
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        // The cast to Object[] makes the null the whole varargs array rather than
                        // a single null argument; without it the call would pass one null argument
                        // and fail on a method with no parameters.
                        value = method.invoke(instance, (Object[]) null);
                    }
                    // A void action or one returning null is recorded as -3, while any non-null
                    // result counts as success.
                    if (value != null) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    // Status -101: the method was found but reflection was refused access, for
                    // example to a non-public member.
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    // Status -102: the action ran and threw. The real exception is the cause of e.
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    // Status -999 covers any other Exception, such as IllegalArgumentException
                    // from mismatched arguments. Errors are not caught here and reach the caller.
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
    }

    /**
     * Dispatches the no-argument closeMultiTipsDialog action to the settings component. It follows
     * the same resolve, intercept, find, instance and invoke sequence and status codes as
     * changeAudioSource.
     */
    public static final void closeMultiTipsDialog() {
        logger.debug("closeMultiTipsDialog");
        // Settings component guard. A build without that module makes this a silent no-op.
        if (!ModuleChecker.isAvailable("SettingDataManagerProvider")) {
            return;
        }
        // Built without parameters, so the target action is expected to take none.
        ActionRequest request = new ActionRequest.Builder("SettingDataManagerProvider", "closeMultiTipsDialog").build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    // Without a receiver the dialog action is skipped. The -2 code stays local and
                    // the method simply returns.
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        return;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    // A void dialog action returns null through reflection, so a normal run ends
                    // with code -3, not 0.
                    if (value != null) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
    }

    /**
     * Creates a recorder through the audio/video component and bridges its three lifecycle
     * callbacks onto callBack. If the module is missing, the method returns and callBack is never
     * called.
     */
    public static final void createMultiRecorder(Context context, final RecordSessionListener callBack) {
        logger.debug("createMultiRecorder");
        if (!ModuleChecker.isAvailable("AvModuleComponentMethod")) {
            // Logged only when the module is absent, so it tells this case apart from the other
            // early returns.
            logger.debug(" not has av module");
            return;
        }
        // Parameters are passed in a fixed order: context, then start, stop and error callbacks.
        // The target action receives them by position, so reordering these arguments would route
        // start events to the wrong handler.
        final ActionRequest request = new ActionRequest.Builder("AvModuleComponentMethod", "createMultiRecorder").withParams(context, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                // Start handler. It logs and forwards to onStart, ignoring the payload obj.
                logger.debug("createMultiRecorder onstart");
                // callBack is captured by the anonymous class. A null listener is accepted here
                // but would throw NullPointerException when the first callback fires.
                callBack.onStart();
            }
        }, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                // Stop handler. It forwards to onStop and ignores obj.
                callBack.onStop();
            }
        }, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                // The error payload is cast to Throwable. A payload of another type throws
                // ClassCastException inside onResult, and a null payload reaches onError as null.
                handleError((Throwable) obj);
            }

            // Forwards the error to the listener. It only adds an indirection over
            // callBack.onError.
            public void handleError(Throwable error) {
                callBack.onError(error);
            }
        }).build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        // This CallResult records only whether the factory call itself succeeded. Recording
        // progress comes back later through the callbacks above.
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    // Without a receiver, the callbacks are never registered, so callBack hears
                    // nothing at all, not even an error.
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        return;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    // A factory that returns nothing still ends with code -3. Success or failure
                    // of the recording itself is reported later through the callbacks.
                    if (value != null) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    // If the factory throws before registering the callbacks, the failure is only
                    // logged here and callBack.onError is not called from this method.
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
    }

    /**
     * Asks the settings component to run enableAppPlatformDialog with a service context and a
     * package name, in that order. Same dispatch and status codes as changeAudioSource, and
     * nothing is returned.
     */
    public static final void enableAppPlatformDialog(Context service, String pkgName) {
        logger.debug("enableAppPlatformDialog");
        if (!ModuleChecker.isAvailable("SettingDataManagerProvider")) {
            return;
        }
        // The two arguments become the action's positional parameters. A null pkgName is passed
        // through unchanged.
        ActionRequest request = new ActionRequest.Builder("SettingDataManagerProvider", "enableAppPlatformDialog").withParams(service, pkgName).build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    // No receiver means the dialog request is dropped, with only the info log as a
                    // trace.
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        return;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    if (value != null) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
    }

    /**
     * Dispatches enablePrivacyDialog with the context as its only argument, using the shared
     * resolve and invoke steps. Nothing is returned, so callers cannot tell whether the dialog was
     * enabled.
     */
    public static final void enablePrivacyDialog(Context context) {
        logger.debug("enablePrivacyDialog");
        if (!ModuleChecker.isAvailable("SettingDataManagerProvider")) {
            return;
        }
        // A single-element parameter list. The target action must accept one argument compatible
        // with Context.
        ActionRequest request = new ActionRequest.Builder("SettingDataManagerProvider", "enablePrivacyDialog").withParams(context).build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        return;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    // A void action ends here with code -3 even after a normal run.
                    if (value != null) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
    }

    /**
     * Counterpart of beginCalculateOapmTime. It calls the static endDefinedStartup(Object) of the
     * same class by reflection, and any Throwable is caught and logged instead of thrown.
     */
    public static final void endCalculateOapmTime(String value) {
        Throwable failure = null;
        logger.debug("endCalculateOapmTime");
        try {
            // The exact match on Object.class applies here as in the begin hook. A missing class
            // or method is reported through the catch below.
            Method method = Class.forName(CLASS_PERF_TEST).getMethod("endDefinedStartup", Object.class);
            method.invoke(null, value);
        } catch (Throwable th) {
            failure = th;
        }
        // An exception thrown by the callee is wrapped by Method.invoke, so the logged message is
        // the wrapper's, which is null.
        if (failure != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("endDefinedStartup e =");
            sb.append(failure.getMessage());
            RecorderLog.error(sb.toString());
        }
    }

    /**
     * Returns the package list from OpDependencyHelper on the alternate brand, otherwise from
     * AppBridge. The brand is checked again on every call and never cached.
     */
    public static final List<String> getAppChangeMonitor() {
        logger.debug("getAppChangeMonitor");
        // The result from either helper is returned unchecked, so a null or empty list from the
        // chosen helper reaches the caller as is.
        return BrandUtil.isAlternateBrand() ? OpDependencyHelper.getAppChangeMonitorPackages() : AppBridge.fetchChangeMonitorPackages();
    }

    /**
     * Annotated with the action key "areaRecorderData", which differs from the Java method name.
     * Anything that finds actions by that key finds this method.
     */
    @Action("areaRecorderData")
    public static final RectF getAreaRecorderData(Context context) {
        CropViewManager cropViewManager = CropViewManager.INSTANCE;
        if (cropViewManager.isVisible()) {
            RectF cropRect = cropViewManager.getCropRect();
            // String concatenation calls RectF.toString, so the log shows the four edges of the
            // rectangle returned.
            logger.debug("getAreaRecorderData" + cropRect);
            return cropRect;
        }
        // A hidden crop view gives null, whatever rectangle CropViewManager may still hold.
        return null;
    }

    /**
     * Package name lookup switched by brand. On the alternate brand it comes from
     * OpDependencyHelper.getPrivacyPackageName, otherwise from AppBridge.getBootRegPackageName.
     */
    public static final String getBootRegPackageName() {
        logger.debug("getBootRegPackageName ");
        // Brand is checked on each call, so there is no cached value to invalidate.
        return BrandUtil.isAlternateBrand() ? OpDependencyHelper.getPrivacyPackageName() : AppBridge.getBootRegPackageName();
    }

    /**
     * Brand-switched list of camera package names. The list is returned as the helper built it,
     * with no filtering or null handling here.
     */
    public static final List<String> getCameraPackageName() {
        logger.debug("getCameraPackageName");
        return BrandUtil.isAlternateBrand() ? OpDependencyHelper.getAppCameraPackages() : AppBridge.fetchCameraPackages();
    }

    /**
     * Fetches resolution and bit-rate settings from the settings module. The result is null when
     * the module is absent, the lookup fails, there is no instance, the call throws, or the result
     * is not a Pair.
     */
    public static final Pair getCurrentResolutionAndBitRate(Context context) {
        // Local alias of the shared logger; it is the same object.
        TagLogger tagLogger = logger;
        tagLogger.debug("getCurrentResolutionAndBitRate");
        if (!ModuleChecker.isAvailable("SettingDataManagerProvider")) {
            // Absent settings module: logged, then null, the same value a failed call returns.
            tagLogger.debug("do not contain setting");
            return null;
        }
        // The context is the only argument, so the target action receives one positional
        // parameter.
        ActionRequest request = new ActionRequest.Builder("SettingDataManagerProvider", "getCurrentResolutionAndBitRate").withParams(context).build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                // Unresolved action: -100 with no value stored, so the final check returns null.
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    if (instance == null) {
                        // No receiver: code -2. The early return below reads the CallResult as the
                        // final lines do.
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        // The reflective path has stored nothing yet, so this returns null unless
                        // the interceptor stored a value while returning false.
                        if (!callResult.hasValue()) {
                            return null;
                        }
                        // The cast assumes any stored value is a Pair. The reflective path stores
                        // only Pair results.
                        return (Pair) callResult.getValue();
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    // Only a Pair result is accepted. Any other type, or null, becomes -3 and is
                    // not stored, so the final hasValue() check yields null.
                    if (value instanceof Pair) {
                        callResult.setValue(value);
                        // Code 0 marks success with a value. Only this branch sets the value for a
                        // non-intercepted request.
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    // Any other exception yields -999, with no value stored, so the method returns
                    // null like the other failures.
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
        // An intercepted request ends here as well, returning whatever Pair the interceptor stored,
        // or null if it stored nothing.
        if (!callResult.hasValue()) {
            return null;
        }
        return (Pair) callResult.getValue();
    }

    /**
     * Queries the recording's file size from the audio/video component and returns -1 when no size
     * can be obtained. A real size of zero is returned as 0, so 0 and -1 mean different things.
     */
    public static final long getFileSize() {
        logger.debug("getFileSize");
        // The fallback returned on every failure path. For example, an absent module, a missing
        // method, a null instance, an exception or a non-Long result all yield -1.
        long defaultValue = -1L;
        if (!ModuleChecker.isAvailable("AvModuleComponentMethod")) {
            // The literal matches defaultValue. The variable is only used after the module check.
            return -1L;
        }
        // No parameters; the target action is expected to take none and to return a Long.
        ActionRequest request = new ActionRequest.Builder("AvModuleComponentMethod", "getFileSize").build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        // The cast expects a Long. With nothing stored, getValue gives null and
                        // the ternary picks -1.
                        Long size = (Long) callResult.getValue();
                        return size != null ? size.longValue() : defaultValue;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    // Only a boxed Long counts. For instance, an action returning Integer 2048
                    // fails this test, gets code -3, and the method returns -1, not 2048.
                    if (value instanceof Long) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        // Wrong type or null: code -3 with no value, which leads to the -1
                        // fallback below.
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
        // Reached after interception or after the reflective call. An interceptor that stored a
        // Long has it returned here; otherwise -1.
        Long size = (Long) callResult.getValue();
        return size != null ? size.longValue() : defaultValue;
    }

    /**
     * Gallery package name by brand. No module check, so this works even without the audio/video
     * or settings components.
     */
    public static final String getGalleryPackageName() {
        logger.debug("getGalleryPackageName");
        return BrandUtil.isAlternateBrand() ? OpDependencyHelper.getGalleryPackageName() : AppBridge.getGalleryPackageName();
    }

    /**
     * Brand-independent. It always builds a gallery view intent through AppBridge from context and
     * uri, with no OpDependencyHelper variant.
     */
    public static final Intent getStartGalleryIntent(Context context, Uri uri) {
        logger.debug("getStartGalleryIntent");
        return AppBridge.createGalleryViewIntent(context, uri);
    }

    /**
     * Reads the video height from the audio/video component, falling back to -1. Same dispatch as
     * getFileSize, but only an Integer result is accepted.
     */
    public static final int getVideoHeight() {
        logger.debug("getVideoHeight");
        // Returned when the module is missing, the action cannot run, or its result is not an
        // Integer.
        int defaultValue = -1;
        if (!ModuleChecker.isAvailable("AvModuleComponentMethod")) {
            return -1;
        }
        ActionRequest request = new ActionRequest.Builder("AvModuleComponentMethod", "getVideoHeight").build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        // Unboxes the stored Integer when one exists, else uses -1. Here the
                        // reflective path has stored nothing.
                        Integer height = (Integer) callResult.getValue();
                        return height != null ? height.intValue() : defaultValue;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    // Strict Integer check. A Long 1080 would be rejected with -3, and the method
                    // would return -1.
                    if (value instanceof Integer) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
        // Final unboxing of the Integer. A null value gives the -1 fallback.
        Integer height = (Integer) callResult.getValue();
        return height != null ? height.intValue() : defaultValue;
    }

    /**
     * Mirror of getVideoHeight for the width action. Fallback and type rule are the same: -1
     * unless an Integer comes back.
     */
    public static final int getVideoWidth() {
        logger.debug("getVideoWidth");
        // Callers can test for -1 to tell that no width was available.
        int defaultValue = -1;
        if (!ModuleChecker.isAvailable("AvModuleComponentMethod")) {
            return -1;
        }
        ActionRequest request = new ActionRequest.Builder("AvModuleComponentMethod", "getVideoWidth").build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        Integer width = (Integer) callResult.getValue();
                        return width != null ? width.intValue() : defaultValue;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    // Only Integer values are stored. Any other type leaves no value and produces
                    // -1.
                    if (value instanceof Integer) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
        // Unboxing is null-guarded, so an empty result gives -1, never an exception.
        Integer width = (Integer) callResult.getValue();
        return width != null ? width.intValue() : defaultValue;
    }

    /**
     * Runs initAudioRecorder in the audio/video component and reports its Boolean result. False
     * means the module is missing, no instance exists, the call failed, or it returned something
     * other than a Boolean, as well as a real false.
     */
    public static final boolean initAudioRecorder() {
        logger.debug("initAudioRecorder");
        boolean defaultValue = false;
        if (!ModuleChecker.isAvailable("AvModuleComponentMethod")) {
            // Unlike initVideoRecorder, a missing module is only logged at debug level here.
            logger.debug("initA  not has av module");
            return false;
        }
        ActionRequest request = new ActionRequest.Builder("AvModuleComponentMethod", "initAudioRecorder").build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        // The null check on the stored Boolean turns "no value" into false instead
                        // of failing on unboxing.
                        Boolean result = (Boolean) callResult.getValue();
                        return result != null ? result.booleanValue() : defaultValue;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    // A Boolean result is stored as is, so a real false from the action also
                    // returns false.
                    if (value instanceof Boolean) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
        // The same unboxing as the early return. An intercepted request that stored a Boolean has
        // it returned here.
        Boolean result = (Boolean) callResult.getValue();
        return result != null ? result.booleanValue() : defaultValue;
    }

    /**
     * Video counterpart of initAudioRecorder. It returns the action's Boolean, or false for any
     * failure.
     */
    public static final boolean initVideoRecorder() {
        logger.debug("initVideoRecorder");
        boolean defaultValue = false;
        if (!ModuleChecker.isAvailable("AvModuleComponentMethod")) {
            // A missing module is reported through RecorderLog.error here, unlike the debug log in
            // the audio variant.
            RecorderLog.error("initV  not has av module");
            return false;
        }
        ActionRequest request = new ActionRequest.Builder("AvModuleComponentMethod", "initVideoRecorder").build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        // Null-safe unboxing, so a missing receiver reads as false.
                        Boolean result = (Boolean) callResult.getValue();
                        return result != null ? result.booleanValue() : defaultValue;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    // Only Boolean results are accepted. An action returning a String "true" would
                    // give -3 and false.
                    if (value instanceof Boolean) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
        // Final result. False from a failed initialisation looks the same as a real false.
        Boolean result = (Boolean) callResult.getValue();
        return result != null ? result.booleanValue() : defaultValue;
    }

    /**
     * Brand-switched check that the clean tool is enabled, passing context through to
     * OpDependencyHelper or AppBridge.
     */
    public static final boolean isCleanEnable(Context context) {
        logger.debug("isCleanEnable");
        return BrandUtil.isAlternateBrand() ? OpDependencyHelper.isCleanEnabled(context) : AppBridge.isCleanToolEnabled(context);
    }

    /**
     * Queries a Boolean setting from the settings component through reflection. It returns false
     * when the component is missing or the call does not yield a Boolean.
     */
    public static final boolean isMultiTipsDialogCheckboxStateShow() {
        logger.debug("isMultiTipsDialogCheckboxStateShow");
        // False is the fallback for each path that does not reach a Boolean result.
        boolean defaultValue = false;
        if (!ModuleChecker.isAvailable("SettingDataManagerProvider")) {
            return false;
        }
        ActionRequest request = new ActionRequest.Builder("SettingDataManagerProvider", "isMultiTipsDialogCheckboxStateShow").build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        // Unboxes safely; with no stored value, this gives the false fallback.
                        Boolean result = (Boolean) callResult.getValue();
                        return result != null ? result.booleanValue() : defaultValue;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    // Only a Boolean result is kept; any other type or null ends with -3 and the
                    // method returns false.
                    if (value instanceof Boolean) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
        Boolean result = (Boolean) callResult.getValue();
        return result != null ? result.booleanValue() : defaultValue;
    }

    /**
     * Same pattern as isMultiTipsDialogCheckboxStateShow, but for the isMultiTipsDialogShow
     * action. False also covers a missing module or a failed call.
     */
    public static final boolean isMultiTipsDialogShow() {
        logger.debug("isMultiTipsDialogShow");
        boolean defaultValue = false;
        if (!ModuleChecker.isAvailable("SettingDataManagerProvider")) {
            return false;
        }
        ActionRequest request = new ActionRequest.Builder("SettingDataManagerProvider", "isMultiTipsDialogShow").build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        // Null-safe unboxing, so a missing receiver reads as "not shown".
                        Boolean result = (Boolean) callResult.getValue();
                        return result != null ? result.booleanValue() : defaultValue;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    // Only a Boolean result is kept. Anything else leaves the value empty, and the
                    // method returns false.
                    if (value instanceof Boolean) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
        // Final unboxing with the false fallback.
        Boolean result = (Boolean) callResult.getValue();
        return result != null ? result.booleanValue() : defaultValue;
    }

    /**
     * Returns the action's Boolean as an object, not a primitive. An absent module gives
     * Boolean.FALSE, but the other failure paths, such as a missing method, no instance, an
     * exception or a non-Boolean result, return null. Callers must handle three outcomes: TRUE,
     * FALSE and null.
     */
    public static final Boolean isRecordMic() {
        logger.debug("isRecordMic");
        if (!ModuleChecker.isAvailable("AvModuleComponentMethod")) {
            // This is the only failure path here that returns a non-null value.
            return Boolean.FALSE;
        }
        ActionRequest request = new ActionRequest.Builder("AvModuleComponentMethod", "isRecordMic").build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        // Returns the raw stored value with no fallback, so here the result is
                        // null unless an interceptor stored one.
                        return (Boolean) callResult.getValue();
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    // Only a Boolean is stored. Otherwise the value stays empty and the method
                    // returns null.
                    if (value instanceof Boolean) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
        // No default is applied. An empty CallResult gives null to the caller, so unboxing it
        // directly into a boolean would throw NullPointerException.
        return (Boolean) callResult.getValue();
    }

    /**
     * Sends the no-argument pause action to the audio/video component. Nothing is returned, and
     * failures surface only in the logs.
     */
    public static final void pause() {
        logger.debug("pause");
        // A build without the audio/video module ignores pause requests silently.
        if (!ModuleChecker.isAvailable("AvModuleComponentMethod")) {
            return;
        }
        ActionRequest request = new ActionRequest.Builder("AvModuleComponentMethod", "pause").build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    // No receiver: the pause is dropped, with only the info log as a trace.
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        return;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    // A void pause returns null through reflection, so a normal pause ends with
                    // -3.
                    if (value != null) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
    }

    /**
     * Dispatches quickRelease to the audio/video component with no arguments, the same way as
     * release. The outcome is only logged.
     */
    public static final void quickRelease() {
        logger.debug("quickRelease");
        if (!ModuleChecker.isAvailable("AvModuleComponentMethod")) {
            return;
        }
        // The action name alone selects it; no parameters are attached.
        ActionRequest request = new ActionRequest.Builder("AvModuleComponentMethod", "quickRelease").build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    // If no instance exists, there is nothing to release, and the method returns
                    // without calling the action.
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        return;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    if (value != null) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
    }

    /**
     * Dispatches the no-argument release action to the audio/video component. The steps and status
     * codes are those of changeAudioSource.
     */
    public static final void release() {
        logger.debug("release");
        if (!ModuleChecker.isAvailable("AvModuleComponentMethod")) {
            return;
        }
        // Separate action key from quickRelease, so the two resolve to different methods on the
        // component.
        ActionRequest request = new ActionRequest.Builder("AvModuleComponentMethod", "release").build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    // A missing receiver skips the release. Only the info log records it.
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        return;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    if (value != null) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
    }

    /**
     * Asks the settings component to run its cloud configuration action with context as the
     * argument. The outcome is only logged.
     */
    public static final void reqeustCloudConfig(Context context) {
        logger.debug("reqeustCloudConfig");
        if (!ModuleChecker.isAvailable("SettingDataManagerProvider")) {
            return;
        }
        // The action key sent is "requstCloudConfig", spelled differently from this method's name.
        // Lookup uses this key, so renaming the Java method does not affect which action is found.
        ActionRequest request = new ActionRequest.Builder("SettingDataManagerProvider", "requstCloudConfig").withParams(context).build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        return;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    // A void action gives -3 here even after a normal run.
                    if (value != null) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
    }

    /**
     * Resets recorder settings directly through RecorderSettings, with no module check, logging or
     * interceptor.
     */
    public static final void resetSettings(Context context) {
        RecorderSettings.resetDefaults(context);
    }

    /**
     * Sends the no-argument resume action to the audio/video component. It uses the same dispatch
     * as pause and returns nothing.
     */
    public static final void resume() {
        logger.debug("resume");
        // If the module is absent, resume does nothing, mirroring pause.
        if (!ModuleChecker.isAvailable("AvModuleComponentMethod")) {
            return;
        }
        ActionRequest request = new ActionRequest.Builder("AvModuleComponentMethod", "resume").build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    // No receiver: resume is skipped and only logged.
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        return;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    if (value != null) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
    }

    /**
     * Returns a brand-specific intent for the given file path. Despite the logged name, nothing
     * here sends the intent, so the caller must deliver it.
     */
    public static final Intent getGalleryBroadcastIntent(String filePath) {
        logger.debug("sendGalleryBroadcast");
        // OpDependencyHelper builds the intent on the alternate brand;
        // AppBridge.createAlbumDataChangedIntent builds it otherwise.
        return BrandUtil.isAlternateBrand() ? OpDependencyHelper.getSendBroadcastIntent(filePath) : AppBridge.createAlbumDataChangedIntent(filePath);
    }

    /**
     * Passes the View to the settings component's setPopFromView action as its only argument.
     * Nothing is returned.
     */
    public static final void setPopFromView(View popFromView) {
        logger.debug("setPopFromView");
        if (!ModuleChecker.isAvailable("SettingDataManagerProvider")) {
            return;
        }
        // The View goes in as a positional parameter; a null view is passed through unchanged.
        ActionRequest request = new ActionRequest.Builder("SettingDataManagerProvider", "setPopFromView").withParams(popFromView).build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    // Without a receiver the view is never handed over, and the method returns
                    // after the info log.
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        return;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    if (value != null) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
    }

    /**
     * Gives the audio/video component the uri through its setUri action. The outcome is visible
     * only in logs.
     */
    public static final void setUri(Uri uri) {
        logger.debug("setUri");
        if (!ModuleChecker.isAvailable("AvModuleComponentMethod")) {
            return;
        }
        // The uri is the single positional argument; a null uri is forwarded as is.
        ActionRequest request = new ActionRequest.Builder("AvModuleComponentMethod", "setUri").withParams(uri).build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    // A missing instance drops the uri silently apart from the info log.
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        return;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    if (value != null) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
    }

    /**
     * Asks the settings component to show the mux audio tips dialog, passing context and the
     * enabled flag. No result is returned.
     */
    public static final void showMuxAudioTipsDialog(Context context, boolean enabled) {
        logger.debug("showMuxAudioTipsDialog");
        if (!ModuleChecker.isAvailable("SettingDataManagerProvider")) {
            return;
        }
        // The flag is boxed with Boolean.valueOf because request parameters are objects. The
        // target action gets a Boolean second argument, which reflection unboxes if its parameter
        // is primitive.
        ActionRequest request = new ActionRequest.Builder("SettingDataManagerProvider", "showMuxAudioTipsDialog").withParams(context, Boolean.valueOf(enabled)).build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    // No receiver: the dialog request is dropped after the info log.
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        return;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    if (value != null) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
    }

    /**
     * Returns a brand-specific intent for the clean tool. The logged name says "start", but the
     * caller must launch it.
     */
    public static final Intent getCleanActivityIntent() {
        logger.debug("startCleanActivity");
        // On the alternate brand the intent comes from OpDependencyHelper, otherwise from
        // AppBridge.createCleanToolIntent.
        return BrandUtil.isAlternateBrand() ? OpDependencyHelper.getCleanActivityIntent() : AppBridge.createCleanToolIntent();
    }

    /**
     * Returns the privacy statement intent for the current brand. Launching it is left to the
     * caller.
     */
    public static final Intent getPrivacyActivityIntent() {
        logger.debug("startPrivacyActivity");
        return BrandUtil.isAlternateBrand() ? OpDependencyHelper.getPrivacyActivityIntent() : AppBridge.createPrivacyStatementIntent();
    }

    /**
     * Dispatches startRecord to the audio/video component with no arguments. Nothing is returned,
     * so a failed start shows only in logs and status codes.
     */
    public static final void startRecord() {
        logger.debug("startRecord");
        // With the module absent, the call is a silent no-op and no recording starts.
        if (!ModuleChecker.isAvailable("AvModuleComponentMethod")) {
            return;
        }
        ActionRequest request = new ActionRequest.Builder("AvModuleComponentMethod", "startRecord").build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    // If no instance exists, the start is not attempted, and only this info log
                    // records it.
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        return;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    // A void start returns null through reflection, so a normal start ends with
                    // code -3.
                    if (value != null) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
    }

    /**
     * Dispatches stopRecord to the audio/video component through the same reflective sequence as
     * startRecord. Nothing is returned to the caller.
     */
    public static final void stopRecord() {
        logger.debug("stopRecord");
        // An absent module makes stop a no-op as well, matching startRecord.
        if (!ModuleChecker.isAvailable("AvModuleComponentMethod")) {
            return;
        }
        ActionRequest request = new ActionRequest.Builder("AvModuleComponentMethod", "stopRecord").build();
        StitchManager stitchManager = StitchManager.INSTANCE;
        Class<?> registeredClass = ClassRegistry.getRegisteredClass(request.getClassName());
        CallResult callResult = new CallResult();
        boolean intercept = RequestInterceptor.INSTANCE.intercept(request, callResult);
        if (!intercept) {
            Method method = StitchManager.findActionMethod(registeredClass, request.getAction());
            if (method == null) {
                Logger.debug("StitchManager", "actionMethod is null " + request.getClassName() + ",action = " + request.getAction());
                callResult.setCode(-100);
            } else {
                boolean isStatic = Modifier.isStatic(method.getModifiers());
                Object instance = null;
                if (!isStatic) {
                    String className = request.getClassName();
                    instance = ComponentInstanceProvider.getInstance(className, registeredClass);
                    // No receiver: the stop is skipped and only logged.
                    if (instance == null) {
                        callResult.setCode(-2);
                        Logger.info("StitchManager", "instance is null execptoin, return");
                        return;
                    }
                }
                try {
                    Object value;
                    if (request.getArgs() != null) {
                        Object[] args = request.getArgs();
                        value = stitchManager.invokeAction(method, instance, args, null);
                    } else {
                        value = method.invoke(instance, (Object[]) null);
                    }
                    if (value != null) {
                        callResult.setValue(value);
                        callResult.setCode(0);
                    } else {
                        callResult.setCode(-3);
                    }
                } catch (IllegalAccessException e) {
                    callResult.setCode(-101);
                    Logger.logException("StitchManager", "execute", e);
                } catch (InvocationTargetException e) {
                    callResult.setCode(-102);
                    Logger.logException("StitchManager", "execute", e);
                } catch (Exception e) {
                    // Other exceptions during stop are logged with -999 and not rethrown, so the
                    // caller continues as if the stop succeeded.
                    callResult.setCode(-999);
                    Logger.logException("StitchManager", "execute", e);
                }
            }
        }
    }
}
