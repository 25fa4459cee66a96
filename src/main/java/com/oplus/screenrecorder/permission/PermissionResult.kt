package com.oplus.screenrecorder.permission

import java.io.Serializable

/**
 * One permission's answer: the grant result and whether a rationale can still be shown.
 */
class PermissionResult(val grantResult: Int, val shouldShowRationale: Boolean) : Serializable
