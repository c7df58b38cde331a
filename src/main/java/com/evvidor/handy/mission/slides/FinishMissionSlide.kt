package com.evvidor.handy.mission.slides

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evvidor.handy.R
import com.evvidor.handy.databinding.FinishMissionSlideBinding
import com.evvidor.handy.mission.FlowActivity

/**
 * FlowActivity's last slide, with the button that finishes the mission.
 */
class FinishMissionSlide : BindingSlide<FinishMissionSlideBinding>() {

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

    private var listener: OnFragmentInteractionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnFragmentInteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FinishMissionSlideBinding.inflate(inflater, container, false)
        binding = b
        b.finishMissionSlideButton.setText(R.string.finish_mission)
        b.finishMissionSlideButton.setOnClickListener { listener?.onFinishMissionButtonClicked() }
        return b.root
    }

    /**
     * FlowActivity turns the button off while a finish is in progress and back on when it stops.
     */
    fun enableFinishMissionButton(enable: Boolean) {
        binding?.finishMissionSlideButton?.isEnabled = enable
    }
}
