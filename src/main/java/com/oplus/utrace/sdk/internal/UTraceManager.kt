/*
 * Collects trace records from the app on one worker thread and delivers them to a bound
 * IUTraceInterface service, binding on demand and unbinding after idle time. addTrace2 hands each
 * call to the single-thread executor, which names the record from span state, appends it to
 * pendingRecords and then binds, waits for a connection, schedules a delayed flush or sends the
 * batch through tryAddTraces. Service callbacks and handler messages (1 = unbind after 10 s idle,
 * 2 = delayed flush) also run their main work on that executor, so the queue and most connection
 * state change from one thread. Bind failures are counted; at the third a timestamp is persisted,
 * and queued records are dropped instead of rebinding until the clock leaves that exception
 * window. uninit queues an unbind and shuts the executor down, after which handler messages, the
 * idle timer and bindService2 all check isShutdown.
 */
package com.oplus.utrace.sdk.internal

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.util.LruCache
import com.oplus.utrace.lib.IUTraceInterface
import com.oplus.utrace.lib.NodeID
import com.oplus.utrace.lib.ServiceNames
import com.oplus.utrace.lib.UTraceRecordV2
import com.oplus.utrace.sdk.UTraceApp
import com.oplus.utrace.sdk.UTraceContextV2
import com.oplus.utrace.utils.Log2
import com.oplus.utrace.utils.RateLimiter
import com.oplus.utrace.utils.TraceUtils
import com.oplus.utrace.utils.getProcessName
import com.oplus.utrace.utils.persistValue
import com.oplus.utrace.utils.removePersistedValue
import com.oplus.utrace.utils.retrievePersistedValue
import com.oplus.utrace.utils.safeExecute
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

internal object UTraceManager {
    
    /**
     * Set on the executor when a connection is handed over and cleared by unbindService;
     * tryAddTraces reads it once into a local so a concurrent clear cannot null it mid-send.
     */
    @Volatile
    private var proxy: IUTraceInterface? = null
    
    /**
     * True from just before bindService until a connection callback or a failure; while set,
     * addTraceInThread2 keeps records queued and starts no second bind.
     */
    @Volatile
    private var isBinding: Boolean = false
    
    /**
     * Consecutive bind failures, capped at 3 by recordException and zeroed by resetExcpTimestamp.
     */
    private var errorCount = 0
    
    /**
     * -1 means not yet loaded from persisted storage, 0 or less means no active exception window,
     * and a positive value is the millisecond time of the latest failure at the threshold.
     */
    private var excpTimestamp = -1L
    
    // Interface level of the service: 3 and above = addTraces, 2 = addTrace2, 1 = addTrace
    private var agentLevel = Int.MAX_VALUE
    /**
     * Free-text description of the last binding step, used only in log output.
     */
    private var bindInfo = ""
    /**
     * Records waiting for delivery, touched from executor tasks; its length is capped at the
     * configured max pending size by dropping the oldest entry.
     */
    private val pendingRecords = LinkedList<UTraceRecordV2>()
    /**
     * Names of spans that have had a named START and no later record yet, keyed by span id.
     */
    private val spanNames = ConcurrentHashMap<NodeID, String>()
    /**
     * Keeps the last 32 names moved out of spanNames, so records arriving after a span's end can
     * still be labelled.
     */
    private val spanNameCache = LruCache<NodeID, String>(32)
    /**
     * Makes each lookup or move across spanNames and spanNameCache one step.
     */
    private val spanLock = Any()
    /**
     * Records it reports as overflow are dropped before they reach the queue.
     */
    private val overflowFilter = Overflow()
    /**
     * One worker thread runs every queued trace, flush, bind and unbind in submission order, so
     * these steps never run in parallel with each other.
     */
    private val executor = Executors.newSingleThreadExecutor {
        Thread(it, "UTrace.Sdk.Manager")
    }
    /**
     * Decides whether addTraceInThread2 writes its state summary at info level when debug logging
     * is off.
     */
    private val addRateLimiter = RateLimiter()
    /**
     * Decides whether tryAddTraces logs at info rather than debug level for one call.
     */
    private val unbindRateLimiter = RateLimiter()
    /**
     * Lazy, so the shared looper is only fetched when a message is first posted or removed.
     */
    private val handler by lazy { TraceMessageHandler(TraceUtils.getCommonLooper()) }
    /**
     * The same instance has to be passed to bindService and unbindService for Android to match the
     * binding.
     */
    private val serviceConnection = ConnectionCallbacks()
    
    /**
     * Setting 0 rather than -1 keeps insideExpTimeWindow from reloading the persisted value that
     * is removed here.
     */
    private fun resetExcpTimestamp() {
        errorCount = 0
        excpTimestamp = 0
        UTraceApp.context?.removePersistedValue("exception_timestamp")
    }
    
    /**
     * Any pending message 1 is dropped and a new one posted 10 s out, so the service is unbound
     * only after 10 s without traces or connection events; nothing is posted after shutdown.
     */
    private fun resetUnbindMessage() {
        // 1: MSG_UNBIND
        handler.removeMessages(1)
        if (isShutdown) {
            Log2.info(TAG, "resetUnbindMessage() isShutdown=true")
        } else {
            handler.sendEmptyMessageDelayed(1, 10000L)
        }
        Log2.debug(TAG, "resetUnbindMessage:Reset the MSG_UNBIND message")
    }
    
    /**
     * True when the package manager finds a service for this explicit intent; also false when no
     * context is set.
     */
    private fun Intent.canResolveService(): Boolean {
        val pm = UTraceApp.context?.packageManager
        
        val srvInfo = pm?.resolveService(this, PackageManager.GET_SERVICES)
        return srvInfo?.serviceInfo != null
    }
    
    // 异常计数&记录异常时间，当达到一个阈值则在异常恢复前不再尝试建链
    private fun recordException(): Boolean {
        // Returns true only once the count reaches 3: three failed binds in a row give false,
        // false, then true with the time persisted, and each later failure refreshes that time.
        if (errorCount < 3) {
            errorCount++
        }
        Log2.info(TAG, "setExcpTimestamp() excpCount=$errorCount")
        if (errorCount >= 3) {
            excpTimestamp = System.currentTimeMillis()
            UTraceApp.context?.let {
                Log2.info(TAG, "setExcpTimestamp() excpTS=$excpTimestamp")
                it.persistValue("exception_timestamp", excpTimestamp)
            }
            return true
        }
        return false
    }
    
    /**
     * Sends pendingRecords through the richest interface the service accepts, lowering agentLevel
     * as calls fail; the lowered level sticks until handleServiceConnected resets it. The queue
     * itself is left for callers to clear.
     */
    private fun tryAddTraces(): AddTraceResult {
        val logIfNeedRebindNotFind = unbindRateLimiter.maybe()
        val p = proxy
        if (p == null) {
            if (logIfNeedRebindNotFind) {
                Log2.info(TAG, "tryProxyAddTrace2 proxy is null. return NEED_REBIND")
            } else {
                Log2.debug(TAG, "tryProxyAddTrace2 proxy is null. return NEED_REBIND")
            }
            return AddTraceResult.NEED_REBIND
        }
        
        val pendings = pendingRecords
        if (pendings.isEmpty()) {
            if (logIfNeedRebindNotFind) {
                Log2.info(TAG, "tryProxyAddTrace2 mPendingRecords is empty, return NO_CACHE")
            } else {
                Log2.debug(TAG, "tryProxyAddTrace2 mPendingRecords is empty, return NO_CACHE")
            }
            return AddTraceResult.NO_CACHE
        }
        
        // Level 3 sends the whole queue in one addTraces call; a nonzero return counts as
        // delivered, while a zero return or a non-security exception falls through to level 2 for
        // the same records.
        if (agentLevel >= 3) {
            try {
                if (Log2.isDebugEnabled()) {
                    Log2.debug(TAG, "tryProxyAddTrace2 addTraces records=${pendings.map { it.brief() }}")
                }
                
                val addTracesRet = p.addTraces(pendings.map { it.toV2Payload() })
                
                val msg = "tryProxyAddTrace2 addTraces returns $addTracesRet"
                if (logIfNeedRebindNotFind) {
                    Log2.info(TAG, msg)
                } else {
                    Log2.debug(TAG, msg)
                }
                
                if (addTracesRet != 0) {
                    return AddTraceResult.OK
                }
            } catch (e: Throwable) {
                Log2.error(TAG, "tryProxyAddTrace, addTraces: ${e.message}")
                // SecurityException means the service refused this caller, so REJECT is returned
                // and no lower level is tried.
                if (e is SecurityException) {
                    return AddTraceResult.REJECT
                }
            }
            agentLevel = 2
        }
        
        // Lower levels send records one at a time; if addTrace2 returns 0 for the first record,
        // agentLevel becomes 1 and that record and each one after it go through addTrace instead.
        for (it in pendingRecords) {
            try {
                if (agentLevel == 2) {
                    Log2.debug(TAG, "tryProxyAddTrace2 addTrace2 record=${it.brief()}")
                    val addTrace2Ret = p.addTrace2(it.toV2Payload())
                    val msg = "tryProxyAddTrace2 addTrace2 returns $addTrace2Ret"
                    if (logIfNeedRebindNotFind) {
                        Log2.info(TAG, msg)
                    } else {
                        Log2.debug(TAG, msg)
                    }
                    if (addTrace2Ret == 0) {
                        agentLevel = 1
                    }
                }
                
                // Level 1 takes the older payload and only START, ERROR and END record types;
                // other types are skipped without error.
                if (agentLevel == 1) {
                    val record = when (it.getRecordType()) {
                        UTraceRecordV2.RecordType.START.value,
                        UTraceRecordV2.RecordType.ERROR.value,
                        UTraceRecordV2.RecordType.END.value -> it
                        else -> null
                    }
                    if (record != null) {
                        val msg = "tryProxyAddTrace2 addTrace record=${record.brief()}"
                        if (logIfNeedRebindNotFind) {
                            Log2.info(TAG, msg)
                        } else {
                            Log2.debug(TAG, msg)
                        }
                        p.addTrace(record.toV1Payload())
                    }
                }
            } catch (e: Throwable) {
                Log2.error(TAG, "tryProxyAddTrace, addTraces: ${e.message}")
                // Any exception stops the loop: SecurityException maps to REJECT, anything else to
                // NEED_REBIND, which addTraceInThread2 answers by unbinding and binding again.
                return when (e) {
                    is SecurityException -> AddTraceResult.REJECT
                    else -> AddTraceResult.NEED_REBIND
                }
            }
        }
        return AddTraceResult.OK
    }
    
    private const val TAG = "UTrace.Sdk.Manager"
    
    /**
     * The platform unbind is called only if a bind was pending or connected, since Android throws
     * when unbinding a connection it does not know.
     */
    private fun unbindService() {
        Log2.debug(TAG, "unBindService()")
        bindInfo = "unbinding"
        handler.removeMessages(1)
        val isValid = isBinding || proxy != null
        proxy = null
        
        isBinding = false
        if (isValid) {
            try {
                UTraceApp.context?.unbindService(serviceConnection)
            } catch (e: Throwable) {
                Log2.error(TAG, "unBindService() error: ${e.message}.")
            }
        }
    }
    
    private fun unbind0() {
        unbindService()
    }
    
    /**
     * Runs on the shared looper but forwards each message's work to the executor, so the queue and
     * binding are never changed on the looper thread.
     */
    private class TraceMessageHandler(looper: Looper) : Handler(looper) {
        private fun switchToUnbind() {
            unbindService()
        }
        
        /**
         * Delayed flush for message 2; the queue is cleared whatever the result, NEED_REBIND
         * included.
         */
        private fun reportAddTraceResult() {
            val result = tryAddTraces()
            Log2.debug(
                TAG,
                "MSG_ADDTRACE_LIST tryProxyAddTrace2 returns $result, " +
                        "clear mPendingRecords=${pendingRecords.map { it.brief() }}",
            )
            pendingRecords.clear()
        }
        
        override fun handleMessage(msg: Message) {
            // After uninit the executor accepts no more work, so late messages are dropped here.
            if (isShutdown) {
                Log2.info(TAG, "handleMessage() isShutdown=true ignore msg=$msg")
                return
            }
            when (msg.what) {
                // MSG_UNBIND
                1 -> {
                    Log2.debug(TAG, "handleMessage: 触发了MSG_UNBIND消息")
                    executor.safeExecute {
                        switchToUnbind()
                    }
                }
                // MSG_ADDTRACE_LIST
                2 -> executor.safeExecute {
                    reportAddTraceResult()
                }
            }
        }
    }
    
    private class ConnectionCallbacks : ServiceConnection {
        /**
         * Called when the service's onBind returns null: the binding is released and counted as a
         * failure, and queued records are kept for the next attempt until the third failure
         * discards them.
         */
        private fun handleNullBinding() {
            Log2.warn(TAG, "onNullBinding() 因异常或云控开关关闭逻辑导致UTraceService返回null (proc=${getProcessName(UTraceApp.context)})")
            unbindService()
            if (recordException()) {
                if (Log2.isDebugEnabled()) {
                    Log2.debug(TAG, "onNullBinding() clear mPendingRecords=${pendingRecords.map { it.brief() }}")
                }
                pendingRecords.clear()
            }
        }
        
        override fun onNullBinding(name: ComponentName) {
            // bindInfo is set on the callback thread; the rest runs on the executor.
            super.onNullBinding(name)
            bindInfo = "nullbinding:name=$name"
            executor.safeExecute {
                handleNullBinding()
            }
        }
        
        /**
         * agentLevel is reset so a new service is tried with the batch call first; failure state
         * is cleared, records queued while binding are flushed at once, and the pending delayed
         * flush is then no longer needed.
         */
        private fun handleServiceConnected(iuti: IUTraceInterface) {
            proxy = iuti
            isBinding = false
            agentLevel = Int.MAX_VALUE
            resetUnbindMessage()
            resetExcpTimestamp()
            val result = tryAddTraces()
            if (Log2.isDebugEnabled()) {
                Log2.debug(
                    TAG,
                    "onServiceConnected() tryProxyAddTrace2 returns $result, " +
                            "clear mPendingRecords=${pendingRecords.map { it.brief() }}",
                )
            }
            pendingRecords.clear()
            handler.removeMessages(2)
        }
        
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            Log2.info(
                TAG,
                "onServiceConnected() name=$name service=$binder proc=${getProcessName(
                    UTraceApp.context,
                )}",
            )
            bindInfo = "connected:name=$name"
            // Restarted here on the callback thread too, so the idle timer covers the gap before
            // the executor task runs.
            resetUnbindMessage()
            val iuti = IUTraceInterface.Stub.asInterface(binder)
            executor.safeExecute {
                handleServiceConnected(iuti)
            }
        }
        
        private fun handleServiceDisconnected() {
            unbindService()
        }
        
        /**
         * A dropped connection ends the binding; the next trace starts a fresh bind.
         */
        override fun onServiceDisconnected(name: ComponentName) {
            Log2.info(
                TAG,
                "onServiceDisconnected() proc=${getProcessName(
                    UTraceApp.context,
                )}",
            )
            bindInfo = "disconnected:name=$name"
            executor.safeExecute {
                handleServiceDisconnected()
            }
        }
        
    }
    
    /**
     * Outcome of tryAddTraces; addTraceInThread2 only tells NEED_REBIND apart from the rest, which
     * all end with the queue cleared.
     */
    enum class AddTraceResult {
        OK,
        REJECT,
        TIMEOUT,
        NEED_REBIND,
        NO_CACHE,
    }
    
    /**
     * Any value other than -1 is used as-is by insideExpTimeWindow without reading persisted
     * storage.
     */
    fun setExcpTimestamp(ts: Long) {
        excpTimestamp = ts
    }
    
    fun getExcpTimestamp(): Long = excpTimestamp
    
    /**
     * The unbind is queued before shutdown, and shutdown still runs queued tasks, so it executes;
     * afterwards isShutdown stops new binds, idle timers and handler work.
     */
    fun uninit() {
        Log2.info(TAG, "uninit()")
        handler.removeMessages(1)
        handler.removeMessages(2)
        executor.safeExecute {
            unbind0()
        }
        executor.shutdown()
    }
    
    /**
     * Windows are fixed buckets of getExceptionWindowMs counted from epoch zero, not a span
     * starting at the failure. With 3,600,000 ms, a failure at 7,200,500 is bucket 2; now at
     * 10,000,000 is bucket 2, so inside; now at 10,800,000 is bucket 3, so state is reset and
     * false returned. A clock earlier than the failure time also counts as inside.
     */
    private fun insideExpTimeWindow(): Boolean {
        if (excpTimestamp == -1L) {
            // If nothing can be read, the field stays -1 and a later call tries the load again.
            excpTimestamp = UTraceApp.context
                ?.retrievePersistedValue("exception_timestamp")
                ?: run {
                    Log2.warn(TAG, "insideExpTimeWindow return false, " + "context=null excpTS=$excpTimestamp")
                    return false
                }
        }
        if (excpTimestamp <= 0) {
            Log2.debug(TAG, "insideExpTimeWindow return false, excpTS=$excpTimestamp")
            return false
        }
        val nowTime = System.currentTimeMillis()
        val expTime = SdkFeatures.getExceptionWindowMs()
        val nowTimeEXP = nowTime / expTime
        val expTimeEXP = excpTimestamp / expTime
        if (nowTime < excpTimestamp || nowTimeEXP == expTimeEXP) {
            val msg = "insideExpTimeWindow return true. " +
                    "nowTime:$nowTime,excpTS:$excpTimestamp," +
                    "nowTimeEXP:$nowTimeEXP,expTimeEXP:$expTimeEXP"
            Log2.debug(TAG, msg)
            bindInfo = msg
            return true
        }
        resetExcpTimestamp()
        return false
    }
    
    private val isShutdown get() = executor.isShutdown
    
    /**
     * Returns whether queued records should be kept: true when a bind was started or a failure is
     * still below the threshold, false after shutdown or at the third failure, in which case
     * callers clear the queue.
     */
    private fun bindService2(): Boolean {
        if (isShutdown) {
            Log2.info(TAG, "bindService() isShutdown=true")
            return false
        }
        
        // One candidate intent per package name from ServiceNames, all naming the same service
        // class; the first that resolves is bound.
        val options = ServiceNames.getPackageRealNames().map {
            Intent().setComponent(
                ComponentName(
                    it,
                    "com.oplus.utrace.core.UTraceService",
                ),
            )
        }
        
        val intent = options.firstOrNull { item ->
            Log2.debug(TAG, "当前尝试解析的intent为 $item")
            item.canResolveService()
        }
        
        bindInfo = "binding:$intent"
        
        if (intent == null) {
            Log2.info(TAG, "当前没有与之匹配的intent，开始记录当前时间戳")
            return !recordException()
        }
        
        Log2.info(TAG, "当前满足条件的intent为 $intent (version=1.4.17-c4a8ece-20240923-195424) context=${UTraceApp.context}")
        
        var ret = false
        try {
            // isBinding and the idle timer are set before bindService, so a service that never
            // connects is still unbound by message 1 after 10 s.
            val bound = UTraceApp.context?.let { ctx ->
                isBinding = true
                resetUnbindMessage()
                ctx.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            }
            // A false return means the platform refused the bind; the connection is still released
            // and the failure counted.
            if (bound == false) {
                unbindService()
                ret = !recordException()
                bindInfo = "failure:$ret|bind refused"
            } else {
                ret = true
            }
        } catch (e: Throwable) {
            // Clears binding state and the idle timer directly, without calling the platform
            // unbind.
            isBinding = false
            handler.removeMessages(1)
            Log2.error(TAG, "bindService() exception=${e.message}", e)
            ret = !recordException()
            bindInfo = "failure:$ret|$e"
        }
        return ret
    }
    
    /**
     * Returns the package name, or pkg(name) when a span name is known, looking first at the
     * explicit name, then live spans, then the recent cache, and only then updating: a named START
     * stores its name, any other status moves it to the cache. START span 7 "load" gives
     * pkg(load); an unnamed END for span 7 finds "load" and moves it, so a later ERROR also gets
     * pkg(load).
     */
    private fun buildRecordName(
        tc: UTraceContextV2,
        status: UTraceRecordV2.Status,
        spanName: String?,
    ): String {
        val spanId = tc.current
        var name: String? = if (spanName.isNullOrBlank()) null else spanName
        if (name == null) {
            synchronized(spanLock) {
                name = spanNames[spanId] ?: spanNameCache[spanId]
            }
        }
        var pkgName = UTraceApp.pkgName
        if (!name.isNullOrBlank()) {
            pkgName = "$pkgName($name)"
        }
        synchronized(spanLock) {
            if (status == UTraceRecordV2.Status.START) {
                val sanitized = if (spanName.isNullOrBlank()) {
                    null
                } else {
                    spanName
                }
                if (sanitized != null) {
                    spanNames[spanId] = sanitized
                }
            } else {
                spanNames.remove(spanId)?.let { removed ->
                    spanNameCache.put(spanId, removed)
                }
            }
        }
        return pkgName
    }
    
    /**
     * Runs on the executor for every record: filter, queue, then bind, drop, wait, batch or send
     * depending on connection state.
     */
    private fun addTraceInThread2(record: UTraceRecordV2) {
        val isDebug: Boolean
        // With debug logging on, the full debug line replaces the rate-limited info line.
        if (Log2.isDebugEnabled()) {
            Log2.debug(TAG, "addTraceInThread() proxy=$proxy isBinding=$isBinding record=$record")
            isDebug = false
        } else {
            isDebug = addRateLimiter.maybe()
        }
        if (isDebug) {
            Log2.info(
                TAG,
                "addTraceInThread() proxy=$proxy isBinding=$isBinding bindInfo=$bindInfo " +
                        "record=$record mPendingRecords.size=${pendingRecords.size} mAgentLevel=$agentLevel",
            )
        }
        
        if (overflowFilter.isOverflow(record)) {
            return
        }
        
        val settings = SdkFeatures.getTraceConfig()
        
        pendingRecords.apply {
            add(record)
            // Dropping the oldest entry once the size passes getMaxPendingSize keeps the queue at
            // that limit after each add.
            if (size > settings.getMaxPendingSize()) {
                removeFirst()
            }
        }
        
        if (proxy == null) {
            // A bind is in flight; handleServiceConnected will flush the queue.
            if (isBinding) {
                return
            }
            
            // 异常恢复时间窗口下的补发丢弃处理
            if (insideExpTimeWindow()) {
                if (Log2.isDebugEnabled()) {
                    Log2.debug(
                        TAG,
                        "addTraceInThread() insideExpTimeWindow returns true. " +
                                "proc=${getProcessName(UTraceApp.context)}",
                    )
                    Log2.debug(
                        TAG,
                        "addTraceInThread() clear mPendingRecords=" +
                                "${pendingRecords.map { it.brief() }}",
                    )
                } else if (isDebug) {
                    Log2.info(
                        TAG,
                        "addTraceInThread() insideExpTimeWindow=true. " +
                                "proc=${getProcessName(UTraceApp.context)}",
                    )
                }
                // 防止无限制膨胀
                pendingRecords.clear()
                return
            }
            
            // 需要触发重建连接
            if (!bindService2()) {
                if (Log2.isDebugEnabled()) {
                    Log2.debug(TAG, "addTraceInThread() clear mPendingRecords=${pendingRecords.map { it.brief() }}")
                }
                pendingRecords.clear()
            }
            return
        }
        
        // 重置unbind状态机
        resetUnbindMessage()
        
        Log2.debug(TAG, "addTraceInThread() mPendingRecords.size=${pendingRecords.size} mAgentLevel=$agentLevel")
        // Batching applies only at agentLevel 3 or above: below the threshold, the first queued
        // record posts one delayed flush and later ones wait for it. With threshold 10, records 1
        // to 9 wait for the timer and the 10th sends all ten; at lower levels each record is sent
        // at once.
        if (pendingRecords.size < settings.getBatchThreshold() && agentLevel >= 3) {
            if (pendingRecords.size == 1) {
                if (isShutdown) {
                    Log2.info(TAG, "addTraceInThread() isShutdown=true #1")
                } else {
                    val delay = settings.getFlushDelayMs()
                    handler.sendEmptyMessageDelayed(2, delay)
                }
            }
            return
        }
        
        Log2.debug(TAG, "addTraceInThread() tryProxyAddTrace2 invoke")
        val result = tryAddTraces()
        Log2.debug(TAG, "addTraceInThread tryProxyAddTrace2 returns $result")
        // Sending now makes any pending delayed flush redundant.
        handler.removeMessages(2)
        // NEED_REBIND keeps the queue for the fresh connection; every other result clears it.
        if (result != AddTraceResult.NEED_REBIND) {
            if (Log2.isDebugEnabled()) {
                Log2.debug(
                    TAG,
                    "addTraceInThread() clear mPendingRecords=" +
                            "${pendingRecords.map { it.brief() }}",
                )
            }
            pendingRecords.clear()
            return
        }
        
        // Unbinding first leaves proxy and isBinding cleared before bindService2 starts over.
        unbindService()
        // 需要重建连接
        if (!bindService2()) {
            if (Log2.isDebugEnabled()) {
                Log2.debug(TAG, "addTraceInThread() clear mPendingRecords=${pendingRecords.map { it.brief() }}")
            }
            pendingRecords.clear()
        }
    }
    
    /**
     * Exceptions while building or queuing the record are logged and swallowed so one bad record
     * cannot end the worker task.
     */
    private fun addTraceInWorker(
        myCtx: UTraceContextV2,
        status: UTraceRecordV2.Status,
        spanName: String?,
        startTime: Long,
        endTime: Long,
        info: String,
        hasError: Int,
        statusCode: Int,
        recordType: UTraceRecordV2.RecordType,
        extra: Map<String, String>,
    ) {
        try {
            addTraceInThread2(
                UTraceRecordV2(
                    myCtx.traceID,
                    myCtx.current,
                    myCtx.parent,
                    buildRecordName(myCtx, status, spanName),
                    startTime,
                    endTime,
                    status.value,
                    info,
                    hasError,
                    statusCode,
                    recordType.value,
                    myCtx.spanType,
                    extra,
                ),
            )
        } catch (e: Throwable) {
            Log2.error(TAG, "addTrace error: ${e.message}", e)
        }
    }
    
    /**
     * Only logging happens on the calling thread; naming, queuing and delivery run on the single
     * executor thread, so calls return without waiting for the service and records are handled in
     * call order.
     */
    fun addTrace2(
        myCtx: UTraceContextV2,
        startTime: Long,
        endTime: Long,
        status: UTraceRecordV2.Status,
        recordType: UTraceRecordV2.RecordType,
        statusCode: Int = 0,
        info: String = "",
        hasError: Int = UTraceRecordV2.StatusError.NO_ERROR.value,
        spanName: String? = null,
        extra: Map<String, String> = emptyMap(),
    ) {
        Log2.debug(
            TAG,
            "addTrace() myCtx=$myCtx status=$status hasError=$hasError recordType=$recordType info=$info " +
                    "statusCode=$statusCode startTime=$startTime endTime=$endTime spanName=$spanName",
        )
        executor.safeExecute {
            addTraceInWorker(
                myCtx,
                status,
                spanName,
                startTime,
                endTime,
                info,
                hasError,
                statusCode,
                recordType,
                extra,
            )
        }
    }
}
