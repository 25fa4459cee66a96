/*
 * Fades a view's background drawable over 300 ms by animating its alpha from the current value,
 * either down to a dimmed level or back up to full opacity. Each call starts a new ValueAnimator
 * from whatever alpha the drawable has at that moment, so a restore issued mid-dim continues from
 * the partly dimmed value.
 */
package app.display

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.view.View

object BackgroundFadeUtil {

    @JvmStatic
    fun dimBackground(back: View?) {
        back ?: return

        val background = back.background ?: return
        // The target of 153 out of 255 leaves the background at 60% opacity; a null view or a view
        // without a background returns before any animator is made.
        ValueAnimator.ofInt(background.alpha, 153).apply {
            duration = 300
            addUpdateListener { updateBackgroundAlphaDim(background, it) }
        }.start()
    }

    private fun updateBackgroundAlphaDim(background: Drawable, valueAnimator: ValueAnimator) {
        background.alpha = valueAnimator.animatedValue as Int
    }

    @JvmStatic
    fun restoreBackground(back: View?) {
        back ?: return

        val background = back.background ?: return
        // 255 is full opacity, so this undoes a prior dim whatever alpha it had reached.
        ValueAnimator.ofInt(background.alpha, 255).apply {
            duration = 300
            addUpdateListener { updateBackgroundAlphaFull(background, it) }
        }.start()
    }

    private fun updateBackgroundAlphaFull(background: Drawable, valueAnimator: ValueAnimator) {
        background.alpha = valueAnimator.animatedValue as Int
    }


}
