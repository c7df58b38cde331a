package com.evvidor.handy.mission.slides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.evvidor.handy.databinding.FragmentLabelSlideBinding
import com.evvidor.handy.domain.form.Question

/**
 * FlowActivity's slide for a "label" question (no answer).
 */
class LabelSlide : Fragment() {

    companion object {
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): LabelSlide =
            SlideHelper.withQuestion(LabelSlide(), questionCount, indexOnMission, question)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentLabelSlideBinding.inflate(inflater, container, false)
        SlideHelper.bindHeader(this, b.fragmentLabelSlideIndex, b.fragmentLabelSlideTitle,
            b.fragmentLabelSlideDescription, b.fragmentLabelSlideMandatoryText)
        return b.root
    }
}
