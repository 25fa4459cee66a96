/*
 * Requests a list of runtime permissions in a short-lived activity and reports each permission's
 * outcome back to the caller through a ResultReceiver. buildCheckIntent packs the permission names
 * and a receiver that forwards the result Bundle to a callback. onCreate reads both extras and
 * calls requestPermissions. The system's answer arrives in onRequestPermissionsResult, which
 * builds a Bundle keyed by permission name, sends it and finishes. The list and the receiver are
 * read only from the launching intent, so the activity must be started with the intent that
 * buildCheckIntent returns.
 */
package com.oplus.screenrecorder.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.ResultReceiver
import app.display.TagLogger
import java.util.Arrays

class GetRuntimePermissionRequestActivity : Activity() {

    private var resultReceiver: ResultReceiver? = null

    private val logger = TagLogger.create("PermissionRequestActivity")
    private var hasRequestedPermissions = true

    private var requestCallbackReceived = false

    /**
     * Only request code 4 is handled, and any other code neither sends a result nor finishes.
     * grantResults is read at the same index as permissions. For example, one permission with
     * PERMISSION_GRANTED gives a single entry keyed by that name, holding PermissionResult(grant
     * value, rationale flag).
     */
    private fun dealPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        logger.log("dealPermissionResult")
        when (requestCode) {
            REQUEST_CODE_CHECK_PERMISSIONS -> {
                val bundle = Bundle()
                permissions.forEachIndexed { index, permission ->
                    bundle.putSerializable(
                        permission,
                        PermissionResult(grantResults[index], shouldShowRequestPermissionRationale(permission))
                    )
                }
                // The result code is always 0. Without a receiver the Bundle is dropped, but the
                // activity still finishes.
                resultReceiver?.send(0, bundle)
                finish()
            }
        }
    }


    private fun parseIntentParam(intent: Intent) {
        requestCallbackReceived = false
        // The safe cast leaves the receiver null when the extra is missing or has another type.
        resultReceiver = intent.getParcelableExtra<Parcelable>(PERMISSION_RESULT_RECEIVER_KEY) as? ResultReceiver

        val checkList = intent.getStringArrayExtra(REQUEST_PERMISSION_LIST)
        // If the list extra is absent, nothing is requested and nothing is sent.
        checkList?.let {
            logger.log("onCreate parseIntentParam permissionList=${Arrays.toString(it)}")
            requestPermissions(it, REQUEST_CODE_CHECK_PERMISSIONS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFinishOnTouchOutside(false)
        logger.log("onCreate")
        when (intent) {
            null -> {
                finish()
            }
            else -> {
                parseIntentParam(intent)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
        deviceId: Int
    ) {
        logger.log("onRequestPermissionsResult permissionsleng=${permissions.size}")
        requestCallbackReceived = true
        // The platform delivers an empty permissions array when the request is interrupted, and
        // that case clears this flag.
        hasRequestedPermissions = permissions.isNotEmpty()
        dealPermissionResult(requestCode, permissions, grantResults)
    }

    override fun onStop() {
        super.onStop()
        logger.log("onStop : mRequestCallback $requestCallbackReceived")
    }

    companion object {
        private const val REQUEST_CODE_CHECK_PERMISSIONS = 4
        private const val REQUEST_PERMISSION_LIST = "request_permission_list"
        private const val PERMISSION_RESULT_RECEIVER_KEY = "permissions_result_receiver_key"

        fun buildCheckIntent(
            context: Context,
            runTimePermissionList: ArrayList<String>,
            callBack: (Bundle?) -> Unit
        ): Intent {
            val intent = Intent(context, GetRuntimePermissionRequestActivity::class.java)
            intent.putExtra(REQUEST_PERMISSION_LIST, runTimePermissionList.toTypedArray())
            // The receiver's Handler is bound to the main looper, so the callback runs on the main
            // thread whichever thread calls send.
            val handler = Handler(Looper.getMainLooper())
            intent.putExtra(PERMISSION_RESULT_RECEIVER_KEY, object : ResultReceiver(handler) {
                override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                    callBack.invoke(resultData)
                }
            })
            // NEW_TASK allows starting the activity from a non-activity Context, and CLEAR_TASK
            // clears any existing task for it first.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return intent
        }
    }
}
