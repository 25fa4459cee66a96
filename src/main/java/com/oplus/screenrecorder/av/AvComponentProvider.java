/*
 * Exposes the screen recorder to other components through static entry points, most tagged with
 * @Action so they can be called by name. One shared static MultiRecorder backs the recording
 * actions. createMultiRecorder builds it and wires its session events to up to three optional
 * callbacks, the control and query actions forward to it only while it exists, and release tears
 * it down and clears the field. Before creation or after release, void actions do nothing and
 * object-returning getters return null. The settings getters instead send an ActionRequest to
 * another component: RequestInterceptor may claim it, otherwise the target method is found by
 * reflection, invoked, type-checked and reduced to a CallResult, with null or -1 returned when the
 * call does not succeed.
 */
package com.oplus.screenrecorder.av;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;

import kotlin.Pair;

import app.annotation.Action;

import app.intercept.RequestInterceptor;

import app.stitch.StitchManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import app.display.RecorderLog;
import app.display.TagLogger;

import app.module.ModuleChecker;

import recorder.MultiRecorder;

import recorder4.RecordSessionListener;

import app.request.ActionRequest;
import app.request.CallResult;
import app.callback.ResultCallback;

import app.router.ClassRegistry;
import app.router.ComponentInstanceProvider;

import logging.Logger;

/**
 * 自定义的录音组件时，提供该类使用对外提供接口
 */
public final class AvComponentProvider {

    /**
     * Shared tag logger for this class's debug traces; the dispatch code below logs through Logger
     * under the StitchManager tag instead.
     */
    private static final TagLogger logger = TagLogger.FACTORY.create("AvModuleComponentMethod");

    /**
     * The one recorder every action works on. It is null until createMultiRecorder runs and null
     * again after release. It is neither volatile nor guarded by a lock, which is why each method
     * copies it to a local before use.
     */
    private static MultiRecorder mMultiRecorder = null;

    /**
     * Singleton handle. Every member is static, so this object only gives callers a reference, and
     * the private constructor keeps it the only one.
     */
    public static final AvComponentProvider INSTANCE = new AvComponentProvider();

    private AvComponentProvider() {
    }

    /**
     * 停止截屏录制
     */
    @Action("stopRecord")
    public static final void stopRecord() {
        // Reads the field once so the null check and the call use the same recorder even if
        // release clears the field in between. Before createMultiRecorder or after release this
        // action does nothing and reports nothing.
        MultiRecorder recorder = mMultiRecorder;
        if (recorder != null) {
            recorder.stopRecord();
        }
    }

    /**
     * 开始截屏录制
     */
    @Action("startRecord")
    public static final void startRecord() {
        // Same single-read guard as stopRecord; with no recorder the start request is dropped, and
        // no start callback fires.
        MultiRecorder recorder = mMultiRecorder;
        if (recorder != null) {
            recorder.startRecord();
        }
    }

    /**
     * 恢复录制
     */
    @Action("resume")
    public static final void resume() {
        // Resume is forwarded only to an existing recorder; ordering against pause is left to
        // MultiRecorder.
        MultiRecorder recorder = mMultiRecorder;
        if (recorder != null) {
            recorder.resume();
        }
    }

    /**
     * 暂停录制
     */
    @Action("pause")
    public static final void pause() {
        // Pause follows the same guard; calling it with no recorder has no effect.
        MultiRecorder recorder = mMultiRecorder;
        if (recorder != null) {
            recorder.pause();
        }
    }

    /**
     * 更新声音源
     */
    @Action("changeAudioSource")
    public static final void changeAudioSource() {
        // The action is routed by the name changeAudioSource, but the recorder method it calls is
        // updateAudioState, so searches by either name find only one side.
        MultiRecorder recorder = mMultiRecorder;
        if (recorder != null) {
            recorder.updateAudioState();
        }
    }

    /**
     * 获取视频分辨率和码率
     *
     * @param context 上下文
     * @return 分辨率和码率 (short side in px, bit rate in bit/s)，获取失败时为空
     */
    public static final Pair<Integer, Integer> getCurrentResolutionAndBitRate(Context context) {
        logger.debug("getCurrentResolutionAndBitRate");
        // Without the settings component there is nothing to call, so null is returned before any
        // request or lookup is made.
        if (!ModuleChecker.isAvailable("SettingDataManagerProvider")) {
            RecorderLog.debug("do not contain setting");
            return null;
        }
        // The request targets the settings component's getCurrentResolutionAndBitRate action and
        // carries the caller's context. No arguments are added here.
        ActionRequest actionRequest = new ActionRequest.Builder("SettingDataManagerProvider", "getCurrentResolutionAndBitRate")
                .setContext(context)
                .build();
        StitchManager invoker = StitchManager.INSTANCE;
        // The component class comes from the registry by name and goes straight to
        // findActionMethod without a null check of its own.
        Class<?> componentClass = ClassRegistry.getRegisteredClass(actionRequest.getClassName());
        // Holds the outcome code and value for every path below; the value is read only if
        // isSuccess accepts the outcome.
        CallResult callResult = new CallResult();
        // The labeled block lets the missing-instance path leave early with code -2 and still
        // reach the shared success check after the block.
        dispatch:
        {
            // If the interceptor claims the request, the reflective call is skipped entirely. The
            // result then depends only on what the interceptor left in callResult.
            if (!RequestInterceptor.INSTANCE.intercept(actionRequest, callResult)) {
                Method method = StitchManager.findActionMethod(componentClass, actionRequest.getAction());
                if (method == null) {
                    Logger.info("StitchManager", "actionMethod is null " + actionRequest.getClassName() + ",action = " + actionRequest.getAction());
                    // -100 marks that the component has no method for this action name.
                    callResult.setCode(-100);
                } else {
                    Object instance;
                    // 非静态方法需要组件实例
                    if (!Modifier.isStatic(method.getModifiers())) {
                        String componentName = actionRequest.getClassName();
                        // Instance methods need a component object from the provider; static
                        // methods are invoked with a null receiver.
                        instance = ComponentInstanceProvider.getInstance(componentName, componentClass);
                        if (instance == null) {
                            // -2 marks that no component instance was available, so invocation is
                            // abandoned.
                            callResult.setCode(-2);
                            Logger.warn("StitchManager", "instance is null execptoin, return");
                            break dispatch;
                        }
                    } else {
                        instance = null;
                    }
                    try {
                        Object result;
                        // With arguments, the call goes through StitchManager.invokeAction.
                        // Without them, the method is invoked directly with no arguments; a target
                        // that declares parameters then makes Method.invoke throw
                        // IllegalArgumentException, which the generic catch turns into -999.
                        if (actionRequest.getArgs() != null) {
                            Object[] params = actionRequest.getArgs();
                            result = invoker.invokeAction(method, instance, params, null);
                        } else {
                            result = method.invoke(instance, (Object[]) null);
                        }
                        // Only a Pair counts as success (code 0). Any other type, including a null
                        // return, gives -3, so a target returning an int array would still end in
                        // null here.
                        if (result instanceof Pair) {
                            callResult.setValue(result);
                            callResult.setCode(0);
                        } else {
                            callResult.setCode(-3);
                        }
                    } catch (IllegalAccessException e) {
                        // -101: reflection could not access the method. -102 wraps an exception
                        // thrown inside the target. -999 covers anything else. All three are
                        // logged and swallowed, never rethrown.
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
        // Every failure, whether set above or left by the interceptor, becomes a null return
        // instead of an exception.
        if (!callResult.isSuccess()) {
            return null;
        }
        // Only the outer Pair type was checked; the Integer element types are assumed by the cast
        // and are first tested when the caller reads a component.
        return (Pair<Integer, Integer>) callResult.getValue();
    }


    /**
     * 获取分辨率
     *
     * @return 分辨率，获取失败时为-1
     */
    public static final int getResolutionValue(Context context) {
        // Uses the same dispatch as getCurrentResolutionAndBitRate, but targets the
        // getResolutionValue action and expects an Integer.
        logger.debug("getResolutionValue");
        if (!ModuleChecker.isAvailable("SettingDataManagerProvider")) {
            RecorderLog.debug("do not contain setting");
            // -1 is the fallback for every failure path, so callers must read it as "unknown", not
            // as a size.
            return -1;
        }
        ActionRequest actionRequest = new ActionRequest.Builder("SettingDataManagerProvider", "getResolutionValue")
                .setContext(context)
                .build();
        StitchManager invoker = StitchManager.INSTANCE;
        Class<?> componentClass = ClassRegistry.getRegisteredClass(actionRequest.getClassName());
        CallResult callResult = new CallResult();
        dispatch:
        {
            if (!RequestInterceptor.INSTANCE.intercept(actionRequest, callResult)) {
                Method method = StitchManager.findActionMethod(componentClass, actionRequest.getAction());
                if (method == null) {
                    Logger.info("StitchManager", "actionMethod is null " + actionRequest.getClassName() + ",action = " + actionRequest.getAction());
                    callResult.setCode(-100);
                } else {
                    Object instance;
                    // 非静态方法需要组件实例
                    if (!Modifier.isStatic(method.getModifiers())) {
                        String componentName = actionRequest.getClassName();
                        instance = ComponentInstanceProvider.getInstance(componentName, componentClass);
                        if (instance == null) {
                            callResult.setCode(-2);
                            Logger.warn("StitchManager", "instance is null execptoin, return");
                            break dispatch;
                        }
                    } else {
                        instance = null;
                    }
                    try {
                        Object result;
                        if (actionRequest.getArgs() != null) {
                            Object[] params = actionRequest.getArgs();
                            result = invoker.invokeAction(method, instance, params, null);
                        } else {
                            result = method.invoke(instance, (Object[]) null);
                        }
                        // Success requires an Integer. For example, a Long 1080 from the target
                        // would set -3, and the method would return -1.
                        if (result instanceof Integer) {
                            callResult.setValue(result);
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
        if (!callResult.isSuccess()) {
            return -1;
        }
        Integer value = (Integer) callResult.getValue();
        // A successful result with no value can only come from the interceptor path, because the
        // reflective path stores only non-null Integers. Both cases map null to -1.
        return value != null ? value : -1;
    }

    /**
     * 获取自定义分辨率
     *
     * @return 自定义分辨率，获取失败时为-1
     */
    public static final int getCustomResolutionValue(Context context) {
        // Identical flow to getResolutionValue; only the action name getCustomResolutionValue
        // differs.
        logger.debug("getCustomResolutionValue");
        if (!ModuleChecker.isAvailable("SettingDataManagerProvider")) {
            RecorderLog.debug("do not contain setting");
            return -1;
        }
        // The context is the only payload, so the settings component must resolve the custom value
        // on its own.
        ActionRequest actionRequest = new ActionRequest.Builder("SettingDataManagerProvider", "getCustomResolutionValue")
                .setContext(context)
                .build();
        StitchManager invoker = StitchManager.INSTANCE;
        Class<?> componentClass = ClassRegistry.getRegisteredClass(actionRequest.getClassName());
        CallResult callResult = new CallResult();
        dispatch:
        {
            if (!RequestInterceptor.INSTANCE.intercept(actionRequest, callResult)) {
                Method method = StitchManager.findActionMethod(componentClass, actionRequest.getAction());
                if (method == null) {
                    Logger.info("StitchManager", "actionMethod is null " + actionRequest.getClassName() + ",action = " + actionRequest.getAction());
                    callResult.setCode(-100);
                } else {
                    Object instance;
                    // 非静态方法需要组件实例
                    if (!Modifier.isStatic(method.getModifiers())) {
                        String componentName = actionRequest.getClassName();
                        instance = ComponentInstanceProvider.getInstance(componentName, componentClass);
                        if (instance == null) {
                            callResult.setCode(-2);
                            Logger.warn("StitchManager", "instance is null execptoin, return");
                            break dispatch;
                        }
                    } else {
                        instance = null;
                    }
                    try {
                        Object result;
                        if (actionRequest.getArgs() != null) {
                            Object[] params = actionRequest.getArgs();
                            result = invoker.invokeAction(method, instance, params, null);
                        } else {
                            result = method.invoke(instance, (Object[]) null);
                        }
                        // As with getResolutionValue, a non-Integer or null result sets -3 and
                        // ends in -1.
                        if (result instanceof Integer) {
                            callResult.setValue(result);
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
        if (!callResult.isSuccess()) {
            return -1;
        }
        Integer value = (Integer) callResult.getValue();
        // An interceptor-supplied success with no value also yields -1 rather than null.
        return value != null ? value : -1;

    }

    /**
     * 获取区域录屏最大帧率
     *
     * @return 区域录屏最大帧率 (frame rate, bit rate in bit/s)，获取失败时为空
     */
    public static final Pair<Integer, Integer> getAreaRecordMaxRate(Context context) {
        // Same dispatch shape as getCurrentResolutionAndBitRate, with a Pair expected and null on
        // any failure.
        logger.debug("getAreaRecordMaxRate");
        if (!ModuleChecker.isAvailable("SettingDataManagerProvider")) {
            RecorderLog.debug("do not contain setting");
            return null;
        }
        // The action string sent is getAreaRecorderMaxRate, which differs from this method's name;
        // the lookup uses the string exactly as written.
        ActionRequest actionRequest = new ActionRequest.Builder("SettingDataManagerProvider", "getAreaRecorderMaxRate")
                .setContext(context)
                .build();
        StitchManager invoker = StitchManager.INSTANCE;
        Class<?> componentClass = ClassRegistry.getRegisteredClass(actionRequest.getClassName());
        CallResult callResult = new CallResult();
        dispatch:
        {
            if (!RequestInterceptor.INSTANCE.intercept(actionRequest, callResult)) {
                Method method = StitchManager.findActionMethod(componentClass, actionRequest.getAction());
                if (method == null) {
                    Logger.info("StitchManager", "actionMethod is null " + actionRequest.getClassName() + ",action = " + actionRequest.getAction());
                    callResult.setCode(-100);
                } else {
                    Object instance;
                    // 非静态方法需要组件实例
                    if (!Modifier.isStatic(method.getModifiers())) {
                        String componentName = actionRequest.getClassName();
                        instance = ComponentInstanceProvider.getInstance(componentName, componentClass);
                        if (instance == null) {
                            callResult.setCode(-2);
                            Logger.warn("StitchManager", "instance is null execptoin, return");
                            break dispatch;
                        }
                    } else {
                        instance = null;
                    }
                    try {
                        Object result;
                        if (actionRequest.getArgs() != null) {
                            Object[] params = actionRequest.getArgs();
                            result = invoker.invokeAction(method, instance, params, null);
                        } else {
                            result = method.invoke(instance, (Object[]) null);
                        }
                        // The Pair's contents are not checked here; the caller receives whatever
                        // element types the target produced.
                        if (result instanceof Pair) {
                            callResult.setValue(result);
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
        if (!callResult.isSuccess()) {
            return null;
        }
        // The null return on failure lets callers tell a missing limit apart from a real pair of
        // rates.
        return (Pair<Integer, Integer>) callResult.getValue();
    }

    /**
     * 获取区域录屏大小
     *
     * @param context 上下文
     * @return 区域录屏大小
     */
    public static final RectF getAreaRecorderData(Context context) {
        // Unlike the settings getters, no ModuleChecker test precedes this request, so the
        // availability of the float window component is decided only by the dispatch below.
        logger.debug("getAreaRecorderData");
        // The request targets the float window component's areaRecorderData action with the
        // caller's context.
        ActionRequest actionRequest = new ActionRequest.Builder("FloatWindowComponentProvider", "areaRecorderData")
                .setContext(context)
                .build();
        StitchManager invoker = StitchManager.INSTANCE;
        Class<?> componentClass = ClassRegistry.getRegisteredClass(actionRequest.getClassName());
        CallResult callResult = new CallResult();
        dispatch:
        {
            if (!RequestInterceptor.INSTANCE.intercept(actionRequest, callResult)) {
                Method method = StitchManager.findActionMethod(componentClass, actionRequest.getAction());
                if (method == null) {
                    Logger.info("StitchManager", "actionMethod is null " + actionRequest.getClassName() + ",action = " + actionRequest.getAction());
                    callResult.setCode(-100);
                } else {
                    Object instance;
                    // 非静态方法需要组件实例
                    if (!Modifier.isStatic(method.getModifiers())) {
                        String componentName = actionRequest.getClassName();
                        instance = ComponentInstanceProvider.getInstance(componentName, componentClass);
                        if (instance == null) {
                            callResult.setCode(-2);
                            Logger.warn("StitchManager", "instance is null execptoin, return");
                            break dispatch;
                        }
                    } else {
                        instance = null;
                    }
                    try {
                        Object result;
                        if (actionRequest.getArgs() != null) {
                            Object[] params = actionRequest.getArgs();
                            result = invoker.invokeAction(method, instance, params, null);
                        } else {
                            result = method.invoke(instance, (Object[]) null);
                        }
                        // Only a RectF counts as success; any other type or null sets -3.
                        if (result instanceof RectF) {
                            callResult.setValue(result);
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
        if (!callResult.isSuccess()) {
            // This is the only getter that logs its failure before returning null.
            logger.debug("getAreaRecorderData false");
            return null;
        }
        return (RectF) callResult.getValue();
    }

    /**
     * 获取当前录音码率
     *
     * @return 录音码率
     */
    public static final int getBitRate() {
        // No dispatch happens here. The value depends only on a module check: 192000 when the
        // module named rl is available, otherwise 128000.
        logger.debug("getBitRate");
        if (ModuleChecker.isAvailable("rl")) {
            return 192000;
        } else {
            return 128000;
        }
    }

    /**
     * 获取帧率
     *
     * @return 帧率，获取失败时为-1
     */
    public static final int getFrameRate(Context context) {
        logger.debug("getFrameRate");
        // As with the other settings getters, a missing settings component returns -1 before any
        // lookup.
        if (!ModuleChecker.isAvailable("SettingDataManagerProvider")) {
            RecorderLog.debug("do not contain setting");
            return -1;
        }
        // The request targets the getFrameRate action of the settings component, with the same
        // flow and Integer check as getResolutionValue.
        ActionRequest actionRequest = new ActionRequest.Builder("SettingDataManagerProvider", "getFrameRate")
                .setContext(context)
                .build();
        StitchManager invoker = StitchManager.INSTANCE;
        Class<?> componentClass = ClassRegistry.getRegisteredClass(actionRequest.getClassName());
        CallResult callResult = new CallResult();
        dispatch:
        {
            if (!RequestInterceptor.INSTANCE.intercept(actionRequest, callResult)) {
                Method method = StitchManager.findActionMethod(componentClass, actionRequest.getAction());
                if (method == null) {
                    Logger.info("StitchManager", "actionMethod is null " + actionRequest.getClassName() + ",action = " + actionRequest.getAction());
                    callResult.setCode(-100);
                } else {
                    Object instance;
                    // 非静态方法需要组件实例
                    if (!Modifier.isStatic(method.getModifiers())) {
                        String componentName = actionRequest.getClassName();
                        instance = ComponentInstanceProvider.getInstance(componentName, componentClass);
                        if (instance == null) {
                            callResult.setCode(-2);
                            Logger.warn("StitchManager", "instance is null execptoin, return");
                            break dispatch;
                        }
                    } else {
                        instance = null;
                    }
                    try {
                        Object result;
                        if (actionRequest.getArgs() != null) {
                            Object[] params = actionRequest.getArgs();
                            result = invoker.invokeAction(method, instance, params, null);
                        } else {
                            result = method.invoke(instance, (Object[]) null);
                        }
                        // For example, a Float 30.0 result fails this check, sets -3, and the
                        // method returns -1.
                        if (result instanceof Integer) {
                            callResult.setValue(result);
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
        if (!callResult.isSuccess()) {
            return -1;
        }
        Integer value = (Integer) callResult.getValue();
        // A null value from an interceptor success still maps to -1, so every non-positive answer
        // here should be treated with care by callers.
        return value != null ? value : -1;
    }

    /**
     * 当前能否录制Mic设备声音
     *
     * @return 是否需要录制Mic
     */
    @Action("isRecordMic")
    public static final Boolean isRecordMic() {
        // Returns null, not false, when no recorder exists, so a caller that unboxes to boolean
        // must check for null first.
        MultiRecorder recorder = mMultiRecorder;
        return recorder != null ? recorder.isAudioEnabled() : null;
    }

    /**
     * 设置截屏数据存储文件
     *
     * @param uri 保存路径
     */
    @Action("setUri")
    public static final void setUri(Uri uri) {
        // Without a recorder the Uri is dropped. It is not kept for a recorder created later, so
        // setUri must follow createMultiRecorder.
        MultiRecorder recorder = mMultiRecorder;
        if (recorder != null) {
            recorder.setOutputUri(uri);
        }
    }

    /**
     * 获取当前录制文件大小
     *
     * @return 最新文件大小
     */
    @Action("getFileSize")
    public static final Long getFileSize() {
        // The size is whatever getRecordedSize reports; no conversion is done here.
        MultiRecorder recorder = mMultiRecorder;
        // Null when no recorder exists.
        return recorder != null ? recorder.getRecordedSize() : null;
    }

    /**
     * 初始化 音频组件
     *
     * @return 是否初始化成功
     */
    @Action("initAudioRecorder")
    public static final Boolean initAudioRecorder() {
        // A null return means no recorder exists, which is distinct from false reported by the
        // recorder itself.
        MultiRecorder recorder = mMultiRecorder;
        return recorder != null ? recorder.initAudioRecorder() : null;
    }

    /**
     * 初始化 视频组件
     *
     * @return 是否初始化成功
     */
    @Action("initVideoRecorder")
    public static final Boolean initVideoRecorder() {
        // Same three-way result as initAudioRecorder: true or false from the recorder, or null
        // when none exists.
        MultiRecorder recorder = mMultiRecorder;
        return recorder != null ? recorder.initVideoRecorder() : null;
    }

    /**
     * 快速释放资源
     */
    @Action("quickRelease")
    public static final void quickRelease() {
        // Unlike release, this leaves the shared field set, so later actions still reach the same
        // recorder object.
        MultiRecorder recorder = mMultiRecorder;
        if (recorder != null) {
            recorder.quickRelease();
        }
    }


    /**
     * 释放Recorder
     */
    @Action("release")
    public static final void release() {
        MultiRecorder recorder = mMultiRecorder;
        if (recorder != null) {
            // The recorder is released first, then the field is cleared even if it was already
            // null; afterwards every action is a no-op until createMultiRecorder runs again.
            recorder.release();
        }
        mMultiRecorder = null;
    }

    /**
     * 获取最新高度
     *
     * @return 视频高度，为空时代表截屏组建未初始化
     */
    @Action("getVideoHeight")
    public static final Integer getVideoHeight() {
        MultiRecorder recorder = mMultiRecorder;
        // Null while no recorder exists; otherwise the recorder's current height.
        return recorder != null ? recorder.getVideoHeight() : null;
    }

    /**
     * 获取最新宽度
     *
     * @return 视频宽度，为空时代表截屏组建未初始化
     */
    @Action("getVideoWidth")
    public static final Integer getVideoWidth() {
        MultiRecorder recorder = mMultiRecorder;
        // Null while no recorder exists; otherwise the recorder's current width.
        return recorder != null ? recorder.getVideoWidth() : null;
    }

    /**
     * 创建MultiRecorder
     *
     * @param context       上下文
     * @param startCallback 开始录制回调，可空
     * @param stopCallback  停止录制回调，可空
     * @param errorCallback 错误回调，可空
     */
    @Action("createMultiRecorder")
    public final static void createMultiRecorder
    (
            Context context,
            ResultCallback startCallback,
            ResultCallback stopCallback,
            ResultCallback errorCallback) {
        // Overwrites the shared field with a new recorder; from here on every action targets it.
        // The listener captures the three callbacks, so they stay bound to this recorder.
        mMultiRecorder = new MultiRecorder(context, new RecordSessionListener() {

            @Override
            public void onError(Throwable e) {
                // Forwards the recorder's Throwable as the error callback's result. A null
                // callback means the error is not reported.
                if (errorCallback != null) {
                    errorCallback.onResult(e);
                }
            }

            @Override
            public void onStart() {
                RecorderLog.debug("createMultiRecorder onStart");
                // The start and stop callbacks receive a null result, so they signal only that the
                // event happened.
                if (startCallback != null) {
                    startCallback.onResult(null);
                }
            }

            @Override
            public void onStop() {
                // A null stop callback means the stop event is ignored; nothing else reacts to it
                // here.
                if (stopCallback != null) {
                    stopCallback.onResult(null);
                }
            }

        });
    }
}
