package com.evvidor.handy.mission.slides

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.evvidor.handy.mission.FlowActivity

/**
 * FlowActivity's last slide, with the button that finishes the mission.
 */
class FinishMissionSlide : Fragment() {

    /**
     * Implemented by the activity hosting the slide (FlowActivity).
     */
    interface OnFragmentInteractionListener {
        fun onFinishMissionButtonClicked()
    }

    companion object {
        /**
         * slideIndex is one past the last question's slide; FlowActivity reads it back from the
         * arguments under FlowActivity.SLIDE_INDEX_KEY.
         */
        fun newInstance(slideIndex: Int): FinishMissionSlide {
            val slide = FinishMissionSlide()
            val args = Bundle()
            args.putInt(FlowActivity.SLIDE_INDEX_KEY, slideIndex)
            slide.arguments = args
            return slide
        }
    }

    /**
     * FlowActivity turns the button off while a finish is in progress and back on when it stops.
     * The button comes with the full slide; until then there is nothing to turn on or off.
     */
    fun enableFinishMissionButton(enable: Boolean) {
    }
}
