/*
 * Storage helpers: human-readable size formatting, free-space checks for internal storage and the
 * external SD card, path lookup from content URIs, and detection of a vfat-formatted volume. The
 * free-space functions return bytes, or -2 when the volume or path is unavailable. The
 * enough-space checks compare that value with fixed thresholds, so -2 always reads as not enough.
 * Volume paths and mount state come from OplusUsbEnvironment. The filesystem type is read by
 * reflection on StorageManager and cached in cachedFsType.
 */
package app.display

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.os.StatFs
import android.os.storage.StorageManager
import com.oplus.os.OplusUsbEnvironment
import java.io.File
import java.lang.reflect.InvocationTargetException

object StorageUtils {
    private val TAG = TagLogger.FACTORY.create("StorageUtils")

    /**
     * Threshold for hasEnoughStorage, 104857600 bytes; free space must be strictly greater.
     */
    private var warningStorageSize = 100 * 1024 * 1024L // 100MB

    /**
     * Threshold for isSdCardSpaceEnough, 54525952 bytes.
     */
    private var warningSize = 52 * 1024 * 1024L // 52MB

    // 定义一个缓存变量
    private var cachedFsType: String? = null

    /**
     * 格式化文件大小
     *
     * @param size 文件大小
     * @return 文件大小和单位
     */
    @JvmStatic
    fun formatFileSize(size: Long): String {
        // Examples: 512 gives "512B", 1536 gives "1.50KB" and 1048576 gives "1.00MB". Negative
        // sizes fall into the bytes branch. The formatter uses the default locale, so the decimal
        // separator may be a comma.
        val sb = StringBuilder(32)
        val formatter = java.util.Formatter(sb)
        sb.setLength(0)
        if (size < 1024) {
            return size.toString() + "B"
        } else if (size < 1024 * 1024) {
            formatter.format("%.2fKB", size / 1024f)
            return sb.toString()
        } else if (size < 1024 * 1024 * 1024) {
            formatter.format("%.2fMB", size / (1024 * 1024f))
            return sb.toString()
        } else {
            formatter.format("%.2fGB", size / (1024 * 1024 * 1024f))
            return sb.toString()
        }
    }

    @JvmStatic
    fun getDataPathFromUri(context: Context, uri: Uri): String? {
        var path: String? = null
        // Only the first row's _data column is read. A null cursor, an empty result or a missing
        // column yields null, and the cursor is closed whenever one was returned.
        val cursor = context.contentResolver.query(uri, null, null, null, null)
        cursor?.apply {
            if (moveToFirst()) {
                val columnIndex = getColumnIndex("_data")
                if (columnIndex > -1) {
                    path = getString(columnIndex)
                } else {
                    RecorderLog.error("DATA index err = $columnIndex")
                }
            }
            close()
        }
        return path
    }

    /**
     * Example: "... fsType=vfat fsUuid=..." yields "vfat". The leading space in the search string
     * means a match at the very start of info is not found and yields "".
     */
    private fun parseFsType(info: String): String {
        val searchString = " fsType="
        val startIndex = info.indexOf(searchString)
        if (startIndex < 0) {
            return ""
        }
        var index = startIndex + searchString.length
        var spaceIndex = index
        val size = info.length
        while (spaceIndex < size && ' ' != info[spaceIndex]) {
            spaceIndex++ // find next space
        }
        // 没有找到空格时返回空字符串
        if (spaceIndex >= size) {
            spaceIndex = index
        }
        return info.substring(index, spaceIndex)
    }

    /**
     * 获取sdcard的空间剩余大小
     *
     * @return sdcard的空间剩余
     */
    @JvmStatic
    fun getSdCardFreeSpace(context: Context): Long {
        // 条件判断
        if (!isExternalSdMounted(context)) {
            return -2
        }

        // 获取 sdCard 存储路径
        val path = getExternalSdPath(context)

        // 存储状态判断
        if (path.isNullOrEmpty() || !File(path).exists()) {
            return -2
        }
        // Free bytes are block size times available blocks; for example, 4096 × 25600 = 104857600.
        val statFs = StatFs(path)
        val blockSize = statFs.blockSizeLong
        val availableBlocks = statFs.availableBlocksLong
        val emptyStorage = blockSize * availableBlocks
        val requireStorage = 50 * 1024 * 1024 + 2 * 1024 * 1024L // 52MB
        // Used only in the log; isSdCardSpaceEnough applies its own comparison against
        // warningSize.
        val isEnoughRecord = emptyStorage > requireStorage
        TAG.debug("SDCardFreeSpace : $emptyStorage ;  isEnoughRecord： $isEnoughRecord")
        return emptyStorage
    }

    /**
     * 获取SDCard存储地址
     *
     * @return SDCard呢存储地址
     */
    @JvmStatic
    fun getExternalSdPath(context: Context): String? {
        return if (isExternalSdMounted(context)) {
            OplusUsbEnvironment.getExternalSdDirectory(context).absolutePath
        } else {
            null
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    private fun getStorageVolumes(sm: StorageManager): List<Any?>? {
        // Calls StorageManager's getVolumes by reflection. A non-List result becomes null, and
        // reflection exceptions propagate to isSdCardFatFormat's catch.
        return StorageManager::class.java.getMethod("getVolumes").invoke(sm) as? List<Any?>
    }

    /**
     * 获取存储剩余空间大小
     *
     * @return 内部存储的空间剩余
     */
    @JvmStatic
    fun getInternalStorageFreeSpace(context: Context): Long {
        // Returns -2 when no internal directory is available or StatFs throws. availableBlocks is
        // widened to Long before multiplying.
        val path = OplusUsbEnvironment.getInternalSdDirectory(context) ?: return -2

        return runCatching {
            val stat = StatFs(path.toString())
            stat.availableBlocks.toLong() * stat.blockSize
        }.getOrDefault(-2L)
    }

    /**
     * 是否有足够的内存空间
     */
    @JvmStatic
    fun hasEnoughStorage(context: Context): Boolean {
        val freeSize = getInternalStorageFreeSpace(context)
        val isEnoughRecord = freeSize > warningStorageSize
        TAG.debug("isHasEnoughStorage : $isEnoughRecord freeSize = $freeSize")
        return isEnoughRecord
    }

    @JvmStatic
    fun isExternalSdMounted(context: Context): Boolean {
        // 检查外部存储状态， 获取TF卡状态
        val sdState = OplusUsbEnvironment.getExternalSdState(context)
        // Only MEDIA_MOUNTED counts; a read-only mount or any other state is treated as absent.
        return Environment.MEDIA_MOUNTED == sdState
    }

    @JvmStatic
    fun isSdCardSpaceEnough(context: Context): Boolean {
        val freeSpace = getSdCardFreeSpace(context)
        val isEnough = freeSpace > warningSize
        return isEnough
    }

    @JvmStatic
    fun isSdCardFatFormat(context: Context?): Boolean {
        val vfat = "vfat"
        // 检查缓存是否存在
        cachedFsType?.let {
            if (vfat == it) {
                return true
            }
        }
        if (context == null) {
            return false
        }

        var fsType = ""
        try {
            val sm = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val volumeList = getStorageVolumes(sm)
            // The first volume of any kind whose text reports fsType=vfat makes the result true.
            volumeList?.forEach {
                fsType = parseFsType(it.toString())
                if (vfat == fsType) {
                    cachedFsType = vfat
                    return true
                }
            }
        } catch (e: Throwable) {
            // Any error from the system service, reflection or parsing is logged and the method
            // falls through to false.
            TAG.error("isSDCartFatFormat error: ${e.message}")
        }

        cachedFsType = ""
        return false
    }
}
