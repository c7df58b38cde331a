/*
 * Shows a looping swipe hint: after a delay a pointer image is added at the end edge of a
 * RelativeLayout. It fades out while sliding from near the right edge to mid-screen, then slides
 * back, and the set restarts each time it ends. displaySwipeAnimation schedules this on a Handler
 * and keeps both the Handler and the AnimatorSet in companion fields, which cancelAnimation later
 * stops. The listener's cancelled flag is what keeps a cancelled set from restarting.
 */
package com.evvidor.handy.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Handler
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import com.evvidor.handy.R

class AnimationUtil {
    companion object {
        private val INITIAL_DELAY_IN_MS: Long = 5000
        private val ANIMATION_DURATION_IN_MS: Long = 1200
        private val ANIMATION_IMAGE_OFFSET_IN_DP = 48.0f
        private val ANIMATION_TYPE_HORIZONTAL_TRANSLATION = "x"
        private val ANIMATION_TYPE_FADE = "alpha"
        private val MOCK_FLAVOR_NAME = "mock"
    
        /**
         * These hold only the latest call's handler and set, and cancelAnimation acts on them
         * alone.
         */
        private var handler: Handler? = null
        private var animation: AnimatorSet? = null
    
        fun displaySwipeAnimation(activity: Activity, view: View) {
            // Handler() binds to the calling thread's Looper, so this must be called on a thread
            // that has one, and the delayed block then runs on that same thread.
            handler = Handler()
            handler?.postDelayed({
            animation = createSwipeAnimation(activity, view)
                    animation?.addListener(object:AnimatorListenerAdapter() {
                        private var cancelled = false

                        // AnimatorSet.cancel() calls onAnimationCancel before onAnimationEnd, so
                        // the flag is already set when the end callback checks it.
                        override fun onAnimationCancel(animation: Animator) {
                            super.onAnimationCancel(animation)
                            cancelled = true
                        }

                        // The parameter shadows the companion field. start() restarts the set that
                        // has just ended, unless it was cancelled.
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            if (cancelled) return
                            try {
                                animation.start()
                            } catch (e: StackOverflowError) {
                                // restarting from its own end callback may overflow the stack; ignore
                            }
                        }
                    })
                    animation?.start()
            }, INITIAL_DELAY_IN_MS)
        }
    
        fun cancelAnimation() {
            // Passing null removes every pending callback of this handler, so a swipe still
            // waiting out the 5-second delay is dropped as well.
            handler?.removeCallbacksAndMessages(null)
            animation?.cancel()
        }
    
        private fun createSwipeAnimation(activity: Activity, view: View): AnimatorSet {
            val animImage = ImageView(activity)
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                     RelativeLayout.LayoutParams.WRAP_CONTENT)
            // These rules only take effect inside a RelativeLayout, and the cast below throws if
            // the given view is not one.
            params.addRule(RelativeLayout.CENTER_VERTICAL)
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
    
            animImage.setImageResource(R.drawable.ic_cursor_pointer)
    
            (view as RelativeLayout).addView(animImage, params)
            animImage.visibility = View.VISIBLE
    
            return setupSwipeAnimation(activity, animImage)
        }
    
        private fun setupSwipeAnimation(activity: Activity, animImage: ImageView): AnimatorSet {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
    
            val animationFadeOut =
                ObjectAnimator.ofFloat(animImage, ANIMATION_TYPE_FADE, 1.0f, 0.0f).apply {
                    duration = ANIMATION_DURATION_IN_MS
                }
            // right offset
            val offsetPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                     ANIMATION_IMAGE_OFFSET_IN_DP,
                                                     activity.resources.displayMetrics)
            val screenWidth = displayMetrics.widthPixels
            val fromX = screenWidth - offsetPx
            val toX = (screenWidth / 2).toFloat()
            // Example: a 1080 px wide screen at density 3 gives offsetPx 144, so x moves from 936
            // to 540; x is the view's left edge within its parent.
            val animationHorizontalTranslation1 =
                ObjectAnimator.ofFloat(animImage, ANIMATION_TYPE_HORIZONTAL_TRANSLATION, fromX, toX).apply {
                    duration = ANIMATION_DURATION_IN_MS
                }
    
            // No duration is set, so this return move uses the animator default of 300 ms. It
            // starts after the fade has reached alpha 0, so the image moves back unseen and is at
            // full alpha again when the set restarts.
            val animationHorizontalTranslation2 =
                ObjectAnimator.ofFloat(animImage, ANIMATION_TYPE_HORIZONTAL_TRANSLATION, toX, fromX)
    
            return AnimatorSet().apply {
                // An interpolator set on an AnimatorSet is applied to every child animator, so all
                // three animations accelerate.
                interpolator = AccelerateInterpolator()
                play(animationFadeOut).with(animationHorizontalTranslation1)
                play(animationHorizontalTranslation1).before(animationHorizontalTranslation2)
            }
        }
    }
}
