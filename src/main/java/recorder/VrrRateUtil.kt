/*
 * Asks a system service, looked up by name, to apply a frame-rate limit for a display. The binder
 * is fetched again on every request by reflection on the hidden ServiceManager. A one-way
 * transaction then carries the limit, a caller tag and the display id.
 */
package recorder

import android.os.IBinder
import android.os.Parcel
import app.display.TagLogger

object VrrRateUtil {
    private val logger = TagLogger.FACTORY.create("RefreshRateUtil")

    private fun getVrrService(): IBinder? {
        var service: IBinder? = null
        runCatching {
            val sm = Class.forName("android.os.ServiceManager")
            val method = sm.getMethod("getService", String::class.java)
            // If the service is missing, this cast throws; the error is caught and logged, so the
            // method returns null.
            service = method.invoke(null, "oplus_vrr_service") as IBinder
            service?.let {
                logger.debug("getVrrService reflect ServiceManager method success.")
            }
        }.onFailure {
            logger.error("getVrrService error:${it.message}")
        }
        return service
    }

    @JvmStatic
    fun requestVrrDfrcRate(limitFps: Int, displayId: Int) {
        logger.debug("requestVrrDfrcRate start limitFps:$limitFps disPlayId:$displayId")
        getVrrService()?.let { service ->
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            // Fields are written in the order the receiving side reads them, with the interface
            // token first.
            data.apply {
                writeInterfaceToken("com.oplus.vrr.IOPlusRefreshRate")
                writeFloat(limitFps.toFloat())
                writeString("OPLUSScreenRecording")
                writeInt(displayId)
                writeInt(0)
            }
            runCatching {
                service.transact(21, data, reply, IBinder.FLAG_ONEWAY)
                logger.debug("requestVrrDfrcRate transact service success.")
            }.also {
                data.recycle()
                reply.recycle()
            }.onFailure {
                logger.error("requestVrrDfrcRate error:${it.message}")
                throw it
            }
        }?: logger.verbose("requestVrrDfrcRate can not get service!")
    }
}
