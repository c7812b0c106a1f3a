/*
 * Draggable floating audio button that follows the finger and stops playback when dropped on a
 * dismissible area. A quick tap slides it off the bottom of the screen; any other drop animates it
 * back to its laid-out home position. init() waits for the first global layout before capturing
 * that home rectangle and installing the touch listener, so anything relying on
 * audioFloatingButtonCoordinates does nothing until then. While attached, it observes Pulsar's
 * state to show or hide itself and to pause or resume its Lottie wave.
 */
package com.dranelor.liberation.views.audio

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.airbnb.lottie.LottieAnimationView
import com.torlalia.io.libs.pulsar.Pulsar
import com.torlalia.io.libs.pulsar.State
import com.torlalia.io.libs.pulsar.models.AudioStateInformations
import com.dranelor.liberation.R
import com.dranelor.liberation.tools.UITools
import java.util.Observable
import java.util.Observer

class AudioFloatingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ConstraintLayout(context, attrs, defStyle), Observer {

    /**
     * Captured once at construction; a zero width or height disables dragging in the ACTION_MOVE
     * branch.
     */
    private val screenWidth = UITools.getScreenWidth(context).toFloat()
    private val screenHeight = UITools.getScreenHeight(context).toFloat()

    private var audioFloatingButtonCoordinates: RectangleCoordinates? = null

    private var dismissible: Boolean = false // Flag which indicates if current touch is in the dismissible area
    var displayListener: OnDisplayListener? = null
    private var dismissibleOpacity = 0.4f // Set opacity of audio floating button when it is dragged in dismissible area
    private var backAnimationDuration = 300L // Set the duration in milliseconds of the back animation to the audio floating button coordinates
    private var animationSpeed = 1.5f // Set the speed of the audioWaveAnimation

    init {
        init()
    }


    /**
     * Puts the top edge one view height below the screen bottom, e.g. 2000 + 120 = 2120.
     */
    private fun getScreenBottomOutsidePosition(): Float {
        val screenHeight = UITools.getScreenHeight(context).toFloat()
        return screenHeight + this.height
    }

    private fun hideAtTheBottom(callback: OnDisplayListener?) {
        val translationYAnimation = ObjectAnimator.ofFloat(
            this,
            View.Y,
            getScreenBottomOutsidePosition()
        )
        translationYAnimation.duration = 200L

        translationYAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
                // override method
            }

            override fun onAnimationEnd(animation: Animator) {
                callback?.audioFloatingButtonIsHidden()
            }

            override fun onAnimationRepeat(animation: Animator) {
                // override method
            }

            override fun onAnimationStart(animation: Animator) {
                // override method
            }
        })

        translationYAnimation.start()
    }

    /**
     * Runs from the first global layout, so x, y, width and height are measured values rather than
     * zero.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initTouchListener() {
        // Set default coordinates based on constraint layout xml file
        this.audioFloatingButtonCoordinates = RectangleCoordinates(
            xFirstPoint = x,
            xLastPoint = this.x + this.width,
            yFirstPoint = y,
            yLastPoint = this.y + this.height
        )

        // Touch listener to drag and drop
        this.setOnTouchListener { _, event ->

            when (event.action) {
                // Centres the view horizontally on the finger with its bottom edge at the finger,
                // so rawX 500 and width 100 give x 450. Opacity and the dismissible flag are
                // refreshed on every move.
                MotionEvent.ACTION_MOVE -> if (screenWidth != 0f && screenHeight != 0f) {
                    val rawX = event.rawX
                    val rawY = event.rawY

                    // Move audio floating button to current position
                    moveAudioFloatingButton(
                        xOriginPosition = rawX - width / 2f,
                        yOriginPosition = rawY - height,
                        withAnimation = false
                    )

                    // Verify if the current touch is in the dismissible area
                    setDismissible(touchIsInDismissibleArea(rawX, rawY, screenWidth, screenHeight))
                }
                // Does nothing if the home rectangle was never recorded. A drop in the dismissible
                // area only stops Pulsar; a STOPPED state reaching update() falls to its else
                // branch, which hides the button, moves it home and clears dismissible.
                MotionEvent.ACTION_UP -> audioFloatingButtonCoordinates?.let {

                    if (dismissible) {
                        Pulsar.stop()
                    } else if (isSimpleClick(event.downTime, event.eventTime)) {
                        // Display next view
                        hideAtTheBottom(displayListener)
                    } else {
                        // Move audio floating button at its origin position
                        moveAudioFloatingButton(it.xFirstPoint, it.yFirstPoint, true)
                    }
                }
            }
            // Returning false lets the view's own touch handling run. The empty click listener
            // makes the view clickable, so it consumes ACTION_DOWN and keeps receiving the MOVE
            // and UP events handled above.
            false
        }

        // Click listener to prevent click behind the button
        setOnClickListener {
        }
    }

    /**
     * With animation, the given coordinates are ignored and the view moves along a straight path
     * from where it is to the home rectangle over backAnimationDuration. Without animation, it
     * jumps to the given coordinates at once.
     */
    private fun moveAudioFloatingButton(
        xOriginPosition: Float,
        yOriginPosition: Float,
        withAnimation: Boolean
    ) {
        if (withAnimation) {
            audioFloatingButtonCoordinates?.let {
                val path = Path()
                path.moveTo(this.x, this.y) // Start position
                path.lineTo(it.xFirstPoint, it.yFirstPoint) // End position

                val backToDefaultPositionAnimation =
                    ObjectAnimator.ofFloat(this, View.X, View.Y, path)
                backToDefaultPositionAnimation.duration = backAnimationDuration
                backToDefaultPositionAnimation.start()
            }
        } else {
            x = xOriginPosition
            y = yOriginPosition
        }
    }

    /**
     * Instant jump home, used when playback ends so the next show starts from the home position.
     */
    private fun resetFloatingButtonPosition() {
        audioFloatingButtonCoordinates?.let {
            moveAudioFloatingButton(it.xFirstPoint, it.yFirstPoint, false)
        }
    }

    private fun setDismissible(dismissible: Boolean) {
        if (dismissible) {
            alpha = dismissibleOpacity
            this.dismissible = true
        } else {
            alpha = 1f
            this.dismissible = false
        }
    }

    /**
     * Animates from wherever the view is, such as below the screen after hideAtTheBottom, back
     * home. It does nothing before the first layout.
     */
    fun displayFromTheBottom() {
        audioFloatingButtonCoordinates?.let {
            moveAudioFloatingButton(
                it.xFirstPoint,
                it.yFirstPoint,
                true
            )
        }
    }


    ////////////////////////
    // overrides functions
    ////////////////////////

    fun init() {
        View.inflate(context, R.layout.view_audio_fab, this)

        val lavAudio: LottieAnimationView = ViewCompat.requireViewById(this, R.id.lav_audio)
        lavAudio.speed = animationSpeed

        // The listener removes itself after its first call, so the home rectangle and touch
        // listener are set only once and later layouts do not change the recorded home.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                initTouchListener()

                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached and removed on detach, so a detached view receives no
        // state callbacks.
        Pulsar.audioStateInformations.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Pulsar.audioStateInformations.deleteObserver(this)
    }


    fun refreshAnimation() {
        // Passes the current state as the arg because update() acts only when arg is an
        // AudioStateInformations.
        this.update(Pulsar.audioStateInformations, Pulsar.audioStateInformations)
    }

    fun setVisibilityDependingOnOtherView() {
        // Only STOPPED hides the view; buffering, paused, playing and every other state show it.
        this.visibility = if (Pulsar.audioStateInformations.state != State.STOPPED) {
            View.VISIBLE
        } else View.INVISIBLE
    }

    override fun update(o: Observable?, arg: Any?) {
        // Any other arg is ignored. BUFFERING_SEEKING leaves everything as it is, while any state
        // not listed, STOPPED included, hides the button, pauses the wave and restores the home
        // position at full opacity.
        when (arg) {
            is AudioStateInformations -> {
                when (arg.state) {
                    State.BUFFERING_SEEKING -> {
                    }
                    State.BUFFERING, State.PAUSED -> {
                        this.visibility = View.VISIBLE
                        ViewCompat.requireViewById<LottieAnimationView>(this, R.id.lav_audio).pauseAnimation()
                    }
                    State.PLAYING -> {
                        this.visibility = View.VISIBLE
                        ViewCompat.requireViewById<LottieAnimationView>(this, R.id.lav_audio).resumeAnimation()
                    }
                    else -> {
                        this.visibility = View.INVISIBLE
                        ViewCompat.requireViewById<LottieAnimationView>(this, R.id.lav_audio).pauseAnimation()

                        // Reset position
                        resetFloatingButtonPosition()

                        // Set dismissle value to false
                        setDismissible(false)
                    }
                }
            }
        }
    }
}
