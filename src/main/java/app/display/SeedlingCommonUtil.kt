/*
 * Tracks whether the device supports the seedling card and fluid cloud display, and reads and
 * writes the seedling switch through a system content provider. The first call to
 * querySeedlingSwitch or checkFluidIsSupport runs initSeedling on the IO dispatcher. That fills
 * the public support flags, syncs the switch once after an OS update and finally sets initialized.
 * Later calls only re-read the switch. The flags are plain shared fields, written from background
 * coroutines and from callers' threads without locking. On realme light-weight systems with mini
 * capsule support, the switch state comes from RecorderSettings instead of the provider.
 */
package app.display

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.oplus.content.OplusFeatureConfigManager
import com.oplus.pantanal.seedling.util.SeedlingTool
import org.json.JSONObject
import app.settings.ContentSettingsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 秒开卡切换工具实现
 * 基于服务查询接口
 */
object SeedlingCommonUtil {
    private val TAG = TagLogger.FACTORY.create("SeedlingCommonUtil")

    /**
     * Becomes true only as the last step of initSeedling, so every query made before that point
     * runs the full init itself.
     */
    private var initialized = false

    // 机型是否支持秒开卡功能
    @JvmField
    var supportSeedlingCard = false

    // 机型是否支持秒开卡 通知替代功能
    @JvmField
    var supportReplaceNotify = false

    // 机型开关状态，流体云是否打开了
    @JvmField
    var supportFluidDisplay = false

    // 秒开卡开关开启状态
    @JvmField
    var seedlingSwitchState = false

    // 入口栏是否支持背景色
    @JvmField
    var supportEntranceBgColor = false

    // 是否为支持迷你胶囊的 realme 轻量系统
    @JvmField
    var supportRmLightMiniCapsule = false

    /**
     * Declared as a fun interface so that both Kotlin and Java lambdas can be passed as the
     * callback.
     */
    fun interface SupportCallback {
        fun onResult(isSupported: Boolean)
    }

    private val statisticsUri = Uri.parse("content://com.oplus.pantanal.ums.statictis")
    private val insertAdviceUri =
        Uri.parse("content://com.oplus.pantanal.ums.statictis/insert_advice_settings")

    /**
     * Key under which the queryFluidCloud call returns a JSON string whose serviceSwitch field
     * holds the switch value.
     */
    const val FLUID_CLOUD_RESULT_STRING = "fluidCloudResult"
    private const val SERVICE_ID = "serviceId"
    private const val SERVICE_SWITCH = "serviceSwitch"

    /**
     * Sent as serviceId both when inserting the switch value and when querying it, so the two
     * provider operations address the same service.
     */
    private const val FLUID_CLOUD_SERVICE_ID = "268451849"
    private const val QUERY_TYPE = "queryType"
    private const val QUERY_SUB_TYPE = 1001

    /**
     * 切换秒开卡开关
     */
    @JvmStatic
    fun changeSeedlingSwitch(context: Context, isOpen: Boolean) {
        // The row carries the service id and serviceSwitch as 1 for open and 0 for closed, so
        // isOpen = false writes 0.
        val values = ContentValues()
        values.put(SERVICE_ID, FLUID_CLOUD_SERVICE_ID)
        values.put(SERVICE_SWITCH, if (isOpen) 1 else 0)
        runCatching {
            // If no provider answers the URI the client is null and nothing is inserted. use
            // closes the client after the insert, and any exception, including one from parseId on
            // a non-numeric id, is only logged.
            context.contentResolver.acquireUnstableContentProviderClient(insertAdviceUri)?.use {
                val uri = it.insert(insertAdviceUri, values)
                if (uri != null) {
                    TAG.debug("changeSeedlingSwitch resCode:" + ContentUris.parseId(uri))
                }
            }
        }.onFailure {
            TAG.error("changeSeedlingSwitch err:" + it.message)
        }
    }

    @JvmStatic
    fun changeSeedlingSwitchAsync(context: Context, isOpen: Boolean) {
        // Runs on GlobalScope's default dispatcher so the provider write leaves the caller's
        // thread. It is not tied to any lifecycle and reports no result.
        GlobalScope.launch {
            changeSeedlingSwitch(context, isOpen)
        }
    }

    /**
     * 查询机型是否支持秒开卡功能
     */
    @JvmStatic
    fun querySeedlingSwitch(context: Context, callBack: SupportCallback?) {
        // The first call returns at once and reports from the background coroutine after init.
        // Later calls re-read the switch on the caller's thread (only on SDK 34 and above, as init
        // keeps it on below that) and report synchronously. Either way the callback gets
        // supportSeedlingCard, not the switch state.
        if (!initialized) {
            // After withContext returns, the callback runs on a default-dispatcher background
            // thread and not on the main thread.
            GlobalScope.launch {
                initSeedling(context)
                callBack?.onResult(supportSeedlingCard)
            }
        } else {
            if (DeviceUtils.isAboveSdk34()) {
                getSeedlingSwitchState(context)
            }
            callBack?.onResult(supportSeedlingCard)
        }
    }

    /**
     * 机型是否支持流体云功能
     */
    @JvmStatic
    fun checkFluidIsSupport(context: Context, callBack: SupportCallback?) {
        TAG.debug("checkFluidIsSupport callBack")
        GlobalScope.launch {
            if (!initialized) {
                initSeedling(context)
            } else if (DeviceUtils.isAboveSdk34()) {
                getSeedlingSwitchState(context)
            }
            // On SDK below 34, syncSeedlingSwitch forces the switch to true, so the result reduces
            // to supportSeedlingCard && isSeedlingType(). For example, support true and
            // isSeedlingType false gives false.
            supportFluidDisplay =
                if (DeviceUtils.isAboveSdk34()) {
                    supportSeedlingCard && seedlingSwitchState
                } else {
                    supportSeedlingCard && seedlingSwitchState && RecorderSettings.getInstance(
                        context
                    ).isSeedlingType()
                }
            // Posts the callback to the main thread; the outer coroutine finishes only after this
            // child completes.
            launch(Dispatchers.Main) {
                TAG.debug("checkFluidIsSupport callBack")
                callBack?.onResult(supportFluidDisplay)
            }
        }
    }

    /**
     * 获取秒开卡开关状态
     */
    @JvmStatic
    fun getSeedlingSwitchState(context: Context) {
        // The mini capsule flag is set only by initSeedling, so before init this branch is skipped
        // and the provider is queried.
        if (supportRmLightMiniCapsule) {
            seedlingSwitchState =
                RecorderSettings.getInstance(context).isMiniCapsuleEnabled()
            TAG.debug(
                "getSeedlingSwitchState supportRmLightMiniCapsule is true seedlingSwitchState:" +
                    seedlingSwitchState,
            )
            return
        }
        val bundle = Bundle()
        bundle.putInt(QUERY_TYPE, QUERY_SUB_TYPE)
        bundle.putString(SERVICE_ID, FLUID_CLOUD_SERVICE_ID)
        // Any failure, such as a missing provider, bad JSON or an absent serviceSwitch key, is
        // logged. A null bundle or missing result string also leaves seedlingSwitchState at its
        // previous value.
        runCatching {
            val result =
                context.contentResolver.call(statisticsUri, "queryFluidCloud", null, bundle)
            result?.getString(FLUID_CLOUD_RESULT_STRING)?.let { resultString ->
                val jsonObject = JSONObject(resultString)
                val serviceSwitch = jsonObject.getInt(SERVICE_SWITCH)
                // Only the value 1 counts as on; 0 or any other number gives false.
                seedlingSwitchState = serviceSwitch == 1
                TAG.debug("getSeedlingSwitchState seedlingSwitchState:$seedlingSwitchState")
            }
        }.onFailure {
            TAG.debug("getSeedlingSwitchState err:" + it.message)
        }
    }

    @JvmStatic
    fun isRealmeMiniCapsuleSupported(context: Context): Boolean {
        // The brand is lowercased before comparing, so "Realme" also matches. The settings lookup
        // is reached only when the first two checks pass.
        return "realme".equals(Build.BRAND.lowercase()) && DeviceUtils.isLightWeightOs(context) &&
            ContentSettingsUtil.isSettingEnabled(
                context.contentResolver,
                "com.oplus.software.support.mini_capsule",
            )
    }

    private fun querySupportEntranceBgColor(context: Context) {
        runCatching {
            val applicationInfo = context.packageManager
                .getApplicationInfo("com.oplus.systemui.plugins", PackageManager.GET_META_DATA)
            // A missing meta-data key yields false. If the package is not installed,
            // getApplicationInfo throws, the error is logged and the flag keeps its earlier value.
            supportEntranceBgColor = applicationInfo?.metaData?.getBoolean("entranceBgColor") ?: false
            TAG.debug("supportEntranceBgColor supportEntranceBgColor:$supportEntranceBgColor")
        }.onFailure {
            TAG.error("supportEntranceBgColor err:" + it.message)
        }
    }

    private fun syncSeedlingSwitch(context: Context) {
        // 非 SDK 34 以上机型，秒开卡开关视为开启
        if (!DeviceUtils.isAboveSdk34()) {
            seedlingSwitchState = true
            return
        }
        val firstApiLevel = RecorderPlatformUtil.getFirstApiLevel()
        val isOsUpdateSynced = PermissionPrefs.isOsUpdateSynced(context)
        // 首个 API 级别低于 35 且尚未同步时，按系统设置项同步开关状态
        if (firstApiLevel < Build.VERSION_CODES.VANILLA_ICE_CREAM && !isOsUpdateSynced) {
            // 0：关闭秒开卡，-1：未设置
            val state = Settings.System.getInt(
                context.contentResolver,
                "recording_settings_seedling_type",
                -1
            )
            val spValue = PermissionPrefs.isControlType(context)
            TAG.debug("syncSeedlingSwitch controlType: $state spValue: $spValue")
            // A setting of 0 turns the switch off. A setting of -1 turns it off only when the
            // control-type pref is true. Any other value, such as 1, leaves the provider
            // untouched.
            if (state == 0 || (state == -1 && spValue)) {
                changeSeedlingSwitch(context, false)
            }
            // The pref is set even when nothing was written, so later inits skip this block.
            PermissionPrefs.setOsUpdateSynced(context)
        }
        // Runs after any write above so that the cached state reflects it.
        getSeedlingSwitchState(context)
    }

    // 在 IO 线程读取机型特性与开关状态
    private suspend fun initSeedling(context: Context) = withContext(Dispatchers.IO) {
        TAG.debug("init")
        val featureConfigManager = OplusFeatureConfigManager.getInstance()
        val isFluidEntryEnable = featureConfigManager?.hasFeature("oplus.software.support_fluid_entry") ?: false
        supportRmLightMiniCapsule = isRealmeMiniCapsuleSupported(context)
        // Support needs the fluid entry feature or the realme mini capsule, and also
        // SeedlingTool's fluid cloud check.
        supportSeedlingCard = (isFluidEntryEnable || supportRmLightMiniCapsule) && SeedlingTool.isSupportFluidCloud(context)
        supportReplaceNotify = OplusFeatureConfigManager.getInstance()?.hasFeature("oplus.software.fluid_replace_ntf") ?: false
        syncSeedlingSwitch(context)
        querySupportEntranceBgColor(context)
        TAG.debug("init supportSeedlingCard:$supportSeedlingCard supportReplaceNotify:$supportReplaceNotify supportRmLightMiniCapsule: $supportRmLightMiniCapsule")
        // Set last so that callers who skip init find every flag already written.
        initialized = true
    }
}
