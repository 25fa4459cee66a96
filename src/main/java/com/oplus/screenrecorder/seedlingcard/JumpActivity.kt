/*
 * Acts as a short-lived launch target that reads the intent's extras, opens one destination and
 * then finishes. The extras are checked in a fixed order. The gallery-share flag opens the share
 * page for the intent's data and cancels notification 2002. The seedling-setting flag opens the
 * seedling switch page. A "jump_feedback" switch type sends a feedback ActionRequest when that
 * module is available. Otherwise the seedling card is hidden and the stored completeUri is opened.
 * Any exception is logged, and the activity finishes on every path.
 */
package com.oplus.screenrecorder.seedlingcard

import android.app.Activity
import android.app.NotificationManager
import android.os.Bundle
import app.seedling.SeedlingUtils
import app.display.PermissionJump
import app.display.TagLogger
import app.module.ModuleChecker
import app.floatwindow.util.PreviewUtils
import app.request.ActionRequest
import java.lang.ref.WeakReference

class JumpActivity: Activity() {
    private val logger = TagLogger.FACTORY.create("JumpActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.debug("onCreate")
        // runCatching is inline, so each `return` inside it leaves onCreate right after its own
        // finish(). A thrown exception is caught, logged, and still reaches the finish() at the
        // end.
        runCatching {
            if (intent?.getBooleanExtra("jump_gallery_share", false) == true) {
                intent?.data?.let {
                    PreviewUtils.jumpToSharePage(it,this)
                }
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
                    ?.cancel(2002)
                finish()
                return
            }
            val switchType = intent?.getStringExtra("switch_type")
            if (intent.getBooleanExtra("jump_seedling_setting", false)) {
                PermissionJump.jumpSeedlingSwitchPage(this)
                finish()
                return
            } else if ("jump_feedback" == switchType &&
                ModuleChecker.isAvailable("FeedBackProvider")
            ) {
                val request = ActionRequest.Builder(
                    "FeedBackProvider",
                    "doFeedback"
                ).setContext(WeakReference(this)).build()
                ModuleChecker.execute(request)
                finish()
                return
            }
            // When completeUri is null the card is still hidden and nothing is opened. Only the
            // exact string "1" in "jump_share" picks the share page, and any other value, or no
            // value, opens the play page.
            SeedlingUtils.hideSeedlingCard(this)
            SeedlingUtils.completeUri?.let { uri ->
                val jumpShare = "1" == intent?.getStringExtra("jump_share")
                logger.debug("onCreate jumpShare :$jumpShare")
                if (jumpShare) {
                    PreviewUtils.jumpToSharePage(uri,this)
                } else {
                    PreviewUtils.jumpToPlayPage(this, uri)
                }
            }
        }.onFailure {
            logger.error("onCreate onFailure :${it.message}")
        }
        finish()
    }

    companion object
}
