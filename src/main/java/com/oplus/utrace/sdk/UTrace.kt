/*
 * Builds trace contexts and turns business calls into trace records passed to UTraceManager.
 * startHead opens a context with a new trace ID, and start derives a child from a parent,
 * inheriting its trace ID, node, span type, validity and tag. The tag, flag and error methods and
 * end then add records against an existing context. Each public recording call first normalizes
 * the context through toContextV2 and catches every failure, logging it instead of throwing. The
 * calling thread's current context is kept in contextHolder: start and startHead set it, and end
 * clears it.
 */
package com.oplus.utrace.sdk

import android.text.TextUtils
import android.util.Log
import com.oplus.utrace.lib.NodeID
import com.oplus.utrace.lib.SpanType
import com.oplus.utrace.lib.UTraceRecordV2
import com.oplus.utrace.sdk.internal.SdkFeatures
import com.oplus.utrace.sdk.internal.UTraceManager
import com.oplus.utrace.utils.Log2
import com.oplus.utrace.utils.RateLimiter
import com.oplus.utrace.utils.TraceUtils
import java.util.concurrent.atomic.AtomicInteger

/**
 * ## 给业务使用的调用入口
 *
 * ### 调用必须从 [startHead] 或 [start] 开始，并且在 [end] 之前。
 *
 * ### 调用必须成对出现，demo 如下:
 * ```
 * override fun onCreate() {
 *     super.onCreate()
 *     setContext(startHead())
 *     //业务处理逻辑
 * }
 *
 * override fun onDestroy() {
 *     try {
 *         //业务处理逻辑
 *     } finally {
 *         end(getContext())
 *         clearContext()
 *     }
 *     super.onDestroy()
 * }
 * ```
 */
object UTrace {

    /**
     * Shared by every thread, so each node ID gets a distinct sequence number until the counter
     * wraps.
     */
    private val spanCounter = AtomicInteger(0)

    /**
     * Shared by startHead and start, so their INFO logs (written when debug logging is off) go
     * through one RateLimiter; setFlag uses its own limiter below.
     */
    private val deferredInfoLogger = RateLimiter()
    private val deferredFlagLogger = RateLimiter()

    /**
     * Holds one context per thread. A nested start overwrites the parent here, and end removes the
     * entry instead of restoring the parent.
     */
    private val contextHolder = ThreadLocal<UTraceContext?>()

    /**
     * 设置标记
     *
     * @param myCtx  上下文
     * @param flag 标记项
     * @param value 标记的值
     */
    @JvmStatic
    fun setFlag(myCtx: UTraceContext, flag: Int, value: Long) {
        // The message is built once so the debug and info branches log the same text.
        val message = "setFlags() myCtx=$myCtx flag=$flag value=$value"
        if (Log2.isDebugEnabled()) {
            Log2.debug("UTrace.Sdk", message)
        } else {
            deferredFlagLogger.runLogged {
                Log2.info("UTrace.Sdk", message)
            }
        }
        // Failures inside the block are caught and logged, so tracing errors never reach the
        // caller.
        runCatching {
            // runCatching is inline, so this return leaves setFlag itself; a null or malformed
            // context ends the call silently, with no failure log.
            val traceCtx = toContextV2(myCtx) ?: return
            // The flag number becomes the tag key. For example, flag 3 and value 10 give the tags
            // {"3": "10"}. Point records like this one pass 0 as the start time and now as the end
            // time.
            if (traceCtx.valid == UTraceContextV2.Valid.VALID.value && TraceUtils.isTraceEnabled) {
                UTraceManager.addTraceWithDefaults(
                    traceCtx,
                    0L,
                    System.currentTimeMillis(),
                    UTraceRecordV2.Status.START,
                    UTraceRecordV2.RecordType.TRACE_FLAG,
                    tags = mapOf(flag.toString() to value.toString()),
                )
            }
        }.onFailure { e ->
            Log2.error("UTrace.Sdk", "setFlag failure ${e.message}", e)
        }
    }

    /**
     * 添加 trace 级别的标签
     *
     * @param myCtx 上下文
     * @param tags 标签
     */
    @JvmStatic
    fun addTraceTags(myCtx: UTraceContext, tags: Map<String, String>) {
        if (Log2.isDebugEnabled()) {
            Log2.debug("UTrace.Sdk", "addTraceTags() myCtx=$myCtx tags=$tags")
        }
        runCatching {
            val traceCtx = toContextV2(myCtx) ?: return
            // The log is written before the validity check, so the tags show up in logs even when
            // no record is sent.
            logWithContext(traceCtx, Log.INFO, "addTraceTags, tags: $tags")
            if (traceCtx.valid == UTraceContextV2.Valid.VALID.value && TraceUtils.isTraceEnabled) {
                UTraceManager.addTraceWithDefaults(
                    traceCtx,
                    0L,
                    System.currentTimeMillis(),
                    UTraceRecordV2.Status.START,
                    UTraceRecordV2.RecordType.TRACE_TAG,
                    tags = tags,
                )
            }
        }.onFailure { e ->
            Log2.error("UTrace.Sdk", "addTraceTags failure ${e.message}", e)
        }
    }

    /**
     * 添加 span 级别的标签
     *
     * @param myCtx 上下文
     * @param tags 标签
     */
    @JvmStatic
    fun addSpanTags(myCtx: UTraceContext, tags: Map<String, String>) {
        if (Log2.isDebugEnabled()) {
            Log2.debug("UTrace.Sdk", "addSpanTags() myCtx=$myCtx tags=$tags")
        }
        runCatching {
            // Same flow as addTraceTags, but the record type is SPAN_TAG.
            val traceCtx = toContextV2(myCtx) ?: return
            logWithContext(traceCtx, Log.INFO, "addSpanTags, tags: $tags")
            if (traceCtx.valid == UTraceContextV2.Valid.VALID.value && TraceUtils.isTraceEnabled) {
                UTraceManager.addTraceWithDefaults(
                    traceCtx,
                    0L,
                    System.currentTimeMillis(),
                    UTraceRecordV2.Status.START,
                    UTraceRecordV2.RecordType.SPAN_TAG,
                    tags = tags,
                )
            }
        }.onFailure { e ->
            Log2.error("UTrace.Sdk", "addSpanTags failure ${e.message}", e)
        }
    }

    /**
     * 注册起始节点
     *
     * @param tag 用于生成节点 ID 的标签，为空时使用默认标签
     * @param spanName 入口端的代码标签（Span Name），可为函数名
     * @param spanType 入口端的 SpanType
     */
    @JvmStatic
    @JvmOverloads
    fun startHead(tag: String? = null, spanName: String? = null, spanType: SpanType = SpanType.CodeSpans): UTraceContext {
        // Always a new trace ID, so startHead never joins an existing trace.
        val ctx = UTraceContextV2(TraceUtils.newTraceId(), newNodeId(tag), null, spanType.value)
        // The context is stored before any tracing check, so it is held and returned even when
        // tracing is off or recording fails.
        setContext(ctx)
        logWithContext(ctx, Log.INFO, "startHead, spanName: $spanName, spanType: $spanType")
        runCatching {
            val switchOn = TraceUtils.isTraceEnabled
            if (Log2.isDebugEnabled()) {
                Log2.debug(
                    "UTrace.Sdk", "startHead() myCtx=$ctx " +
                            "UTraceApp.mEnabled=${UTraceApp.mEnabled} " +
                            "switchOn=$switchOn"
                )
            } else {
                deferredInfoLogger.runLogged {
                    Log2.info(
                        "UTrace.Sdk", "startHead() myCtx=$ctx " +
                                "UTraceApp.mEnabled=${UTraceApp.mEnabled} " +
                                "switchOn=$switchOn " +
                                "SdkConfig.isEnabled=${SdkFeatures.isEnabled()} " +
                                "SdkConfig.coreAvailable=${SdkFeatures.coreAvailable()}"
                    )
                }
            }
            // Only the global switch is checked here, not the context's valid field as in the
            // other recording methods.
            if (switchOn) {
                UTraceManager.addTraceWithDefaults(
                    ctx,
                    System.currentTimeMillis(),
                    0L,
                    UTraceRecordV2.Status.START,
                    UTraceRecordV2.RecordType.START,
                    spanName = spanName,
                )
            }
        }.onFailure { e ->
            Log2.error("UTrace.Sdk", e.message, e)
        }
        return ctx
    }

    @Deprecated(
        message = "Deprecated, please use UTrace.error(ctx, code, info)",
        level = DeprecationLevel.ERROR,
        replaceWith = ReplaceWith(expression = "UTrace.error(ctx, code, info)")
    )
    @JvmStatic
    fun error(myCtx: UTraceContext, errorInfo: String) {
        if (Log2.isDebugEnabled()) {
            Log2.debug("UTrace.Sdk", "error() myCtx=$myCtx errorInfo=$errorInfo")
            // The exception is only created to give the debug log a stack trace; it is never
            // thrown.
            Log2.debugInJava("UTrace.Sdk", "error(UTraceContext, String) 方法已废弃，请调用 error(UTraceContext, Int, String) 方法。", IllegalAccessException("本方法已废弃"))
        }
        runCatching {
            val traceCtx = toContextV2(myCtx) ?: return
            // Blank info maps to code -1 and any other info to -3. For example, "" gives -1 and
            // "timeout" gives -3.
            recordError(traceCtx, if (errorInfo.isBlank()) -1 else -3, errorInfo)
        }.onFailure { e ->
            Log2.error("UTrace.Sdk", "error() failure ${e.message}", e)
        }
    }

    /**
     * 记录异常事件，携带错误码
     *
     * @param myCtx 上下文
     * @param errorCode 错误码
     * @param errorInfo 错误信息
     */
    @JvmStatic
    fun error(myCtx: UTraceContext, errorCode: Int, errorInfo: String) {
        if (Log2.isDebugEnabled()) {
            Log2.debug("UTrace.Sdk", "error() myCtx=$myCtx errorCode=$errorCode errorInfo=$errorInfo")
        }
        runCatching {
            val traceCtx = toContextV2(myCtx) ?: return
            recordError(traceCtx, errorCode, errorInfo)
        }.onFailure { e ->
            Log2.error("UTrace.Sdk", "UTrace.error failure ${e.message}", e)
        }
    }

    /**
     * 结束事件
     *
     * @param myCtx          事件结束时的上下文
     * @param completionType 结束类型
     * @param handleDriver   当前未使用
     */
    @JvmStatic
    @JvmOverloads
    fun end(
        myCtx: UTraceContext,
        completionType: CompletionType = CompletionType.GOAHEAD,
        handleDriver: Boolean = false,
    ) {
        runCatching {
            // A rejected context returns before clearContext, so the thread's stored context is
            // left in place.
            val traceCtx = toContextV2(myCtx) ?: return
            logWithContext(traceCtx, Log.INFO, "end, completionType: $completionType")
            if (traceCtx.valid == UTraceContextV2.Valid.VALID.value && TraceUtils.isTraceEnabled) {
                val endTime = System.currentTimeMillis()
                // Any completion type other than RETURN or COMPLETE, including the default
                // GOAHEAD, maps to END_GO_AHEAD.
                val status = when (completionType) {
                    CompletionType.RETURN -> UTraceRecordV2.Status.END_RETURN
                    CompletionType.COMPLETE -> UTraceRecordV2.Status.END_COMPLETE
                    else -> UTraceRecordV2.Status.END_GO_AHEAD
                }
                UTraceManager.addTraceWithDefaults(
                    traceCtx,
                    0L,
                    endTime,
                    status,
                    UTraceRecordV2.RecordType.END,
                )
            }
            // The context is cleared even when no record was written (invalid context or tracing
            // off). If the record call throws, this line is skipped and the context stays.
            clearContext()
        }.onFailure { e ->
            Log2.error("UTrace.Sdk", "UTrace.end failure ${e.message}", e)
        }
    }

    /**
     * 新增事件
     *
     * @param parentCtx 父节点的上下文
     * @param tag 用于生成节点 ID 的标签，为空时使用默认标签
     * @param spanName 代码标签（Span Name）
     */
    @JvmStatic
    @JvmOverloads
    fun start(parentCtx: UTraceContext?, tag: String? = null, spanName: String? = null): UTraceContext {
        val parentV2 = toContextV2(parentCtx)
        val tID = parentV2?.traceID ?: TraceUtils.newTraceId()
        val ctx = UTraceContextV2(
            tID, // root traceId
            newNodeId(tag),  //  current spanId
            parentV2?.current, //  parent Node
            parentV2?.spanType ?: SpanType.CodeSpans.value,
            parentV2?.valid ?: UTraceContextV2.Valid.INVALID.value,
            parentV2?.tag,
        )
        // This replaces whatever context the thread held, including the parent's.
        setContext(ctx)
        logWithContext(ctx, Log.INFO, "start, spanName: $spanName")
        runCatching {
            val switchOn = TraceUtils.isTraceEnabled
            val parentCtxStr = "${ctx.parent}"
            val myCtxStr = "$ctx"
            val message = "start() parentCtx=${parentCtxStr} myCtx=$myCtxStr " +
                    "UTraceApp.mEnabled=${UTraceApp.mEnabled} " +
                    "switchOn=$switchOn " +
                    "SdkConfig.isEnabled=${SdkFeatures.isEnabled()} " +
                    "SdkConfig.coreAvailable=${SdkFeatures.coreAvailable()}"
            if (Log2.isDebugEnabled()) {
                Log2.debug("UTrace.Sdk", message)
            } else {
                deferredInfoLogger.runLogged {
                    Log2.info("UTrace.Sdk", message)
                }
            }
            // Validity is inherited from the parent, so a child is recorded only when its parent
            // was valid.
            if (ctx.valid == UTraceContextV2.Valid.VALID.value && switchOn) {
                UTraceManager.addTraceWithDefaults(
                    ctx,
                    System.currentTimeMillis(),
                    0L,
                    UTraceRecordV2.Status.START,
                    UTraceRecordV2.RecordType.START,
                    spanName = spanName,
                )
            }
        }.onFailure { e ->
            Log2.error("UTrace.Sdk", e.message, e)
        }
        return ctx
    }

    @JvmStatic
    fun clearContext() {
        // Removes only the calling thread's entry; other threads keep their contexts.
        contextHolder.remove()
    }

    @JvmStatic
    fun getContext(): UTraceContext? {
        // Returns null on a thread that never set a context or has already cleared it.
        return contextHolder.get()
    }

    /**
     * 记录异常事件，携带错误码
     *
     * @param errorCode 错误码
     * @param errorInfo 错误信息
     */
    private fun recordError(ctx: UTraceContextV2, errorCode: Int, errorInfo: String) {
        // The error is logged at ERROR level whether or not a record is sent.
        logWithContext(ctx, Log.ERROR, "error, errorCode: $errorCode, errorInfo: $errorInfo")
        if (ctx.valid == UTraceContextV2.Valid.VALID.value && TraceUtils.isTraceEnabled) {
            UTraceManager.addTraceWithDefaults(
                ctx,
                0L,
                System.currentTimeMillis(),
                UTraceRecordV2.Status.START,
                UTraceRecordV2.RecordType.ERROR,
                errorCode,
                truncateInfo(errorInfo),
                UTraceRecordV2.StatusError.ERROR.value,
            )
        }
    }

    // Null for a missing context, an empty trace ID or a span ID longer than 20 characters
    private fun toContextV2(parentCtx: UTraceContext?): UTraceContextV2? {
        if (parentCtx == null) return null
        if (TextUtils.isEmpty(parentCtx.traceID)) return null
        // The parent's span ID is checked only when a parent node exists; a root context passes
        // this step.
        if (parentCtx.parent != null) {
            val parentNodeId = parentCtx.parent!!
            if (parentNodeId.getSpanID().length > 20) return null
        }
        if (parentCtx.current.getSpanID().length > 20) return null

        // A V2 context is returned as the same object; any other UTraceContext is converted
        // through fromLegacyObj.
        return if (parentCtx is UTraceContextV2) parentCtx else UTraceContextV2.fromLegacyObj(parentCtx)
    }

    private fun truncateSpanName(spanName: String): String {
        // The 20-character limit is applied to the tag passed in from newNodeId. For example, a
        // 25-character tag keeps its first 20 characters.
        if (spanName.length > 20) {
            return spanName.substring(0, 20)
        }
        return spanName
    }

    private fun truncateInfo(errorInfo: String): String {
        if (errorInfo.length > 500) {
            return errorInfo.substring(0, 500)
        }
        return errorInfo
    }

    private fun newNodeId(tag: String?): NodeID {
        // Only null selects the default tag; an empty string still goes through getPrefixedTag.
        val prefix = if (tag == null) TraceUtils.getDefaultTag() else TraceUtils.getPrefixedTag(truncateSpanName(tag))
        // Masking with Int.MAX_VALUE clears the sign bit, so sequence numbers stay non-negative
        // after the counter wraps. For example, Int.MIN_VALUE becomes 0.
        return NodeID(prefix, spanCounter.getAndIncrement() and Int.MAX_VALUE)
    }

    private fun logWithContext(ctx: UTraceContextV2, level: Int, message: String) {
        // tempCtx is set before printing, so it holds this context when ULog.println runs. It is
        // not reset afterwards.
        ULog.tempCtx.set(ctx)
        printLog(ctx.spanType, level, message)
    }

    // Logs at the given level only when the log switch for the span type is on, else at DEBUG
    private fun printLog(spanTypeValue: Int, level: Int, message: String) {
        val f = SdkFeatures.sdkLogLevel
        // Any span type other than CodeSpans is governed by the service log switch.
        val enable = if (spanTypeValue == SpanType.CodeSpans.value) f.isCoderLogEnable else f.isServiceLogEnable
        ULog.println(if (enable) level else Log.DEBUG, "UTrace.Sdk", message)
    }

    @JvmStatic
    fun setContext(myCtx: UTraceContext) {
        // Overwrites any context the calling thread already holds.
        contextHolder.set(myCtx)
    }

}
