package com.evvidor.handy.mission.slides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.evvidor.handy.databinding.FragmentLabelSlideBinding
import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.FlowActivity

/**
 * FlowActivity's slide for a "label" question (no answer).
 */
class LabelSlide : Fragment() {

    companion object {
        private const val QUESTION_COUNT_KEY = "question count"
        private const val QUESTION_KEY = "question"

        /**
         * indexOnMission is the 1-based slide index that FlowActivity reads back from the
         * arguments under FlowActivity.SLIDE_INDEX_KEY.
         */
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): LabelSlide {
            val slide = LabelSlide()
            val args = Bundle()
            args.putInt(QUESTION_COUNT_KEY, questionCount)
            args.putInt(FlowActivity.SLIDE_INDEX_KEY, indexOnMission)
            args.putParcelable(QUESTION_KEY, question)
            slide.arguments = args
            return slide
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentLabelSlideBinding.inflate(inflater, container, false)
        SlideHelper.bindHeader(this, requireArguments().getParcelable<Question>(QUESTION_KEY)!!,
            requireArguments().getInt(QUESTION_COUNT_KEY), b.fragmentLabelSlideIndex, b.fragmentLabelSlideTitle,
            b.fragmentLabelSlideDescription, b.fragmentLabelSlideMandatoryText)
        return b.root
    }
}
