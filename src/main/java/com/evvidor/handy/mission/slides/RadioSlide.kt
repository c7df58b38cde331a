package com.evvidor.handy.mission.slides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton


import com.evvidor.handy.databinding.FragmentRadioSlideBinding
import com.evvidor.handy.domain.form.Options
import com.evvidor.handy.domain.form.Question

/**
 * FlowActivity's slide for a "radio" question.
 */
class RadioSlide : BindingSlide<FragmentRadioSlideBinding>() {

    companion object {
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): RadioSlide =
            SlideHelper.withQuestion(RadioSlide(), questionCount, indexOnMission, question)
    }

    private var answer = ""

    /**
     * The option chosen, which FlowActivity stores for this slide; empty until answered.
     */
    var response: String
        get() = answer
        set(value) {
            answer = value
            binding?.fragmentRadioSlideRadioGroup?.let { group ->
                (0 until group.childCount).map { group.getChildAt(it) as RadioButton }
                    .firstOrNull { it.text.toString() == value }?.let { group.check(it.id) }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentRadioSlideBinding.inflate(inflater, container, false)
        binding = b
        val question = SlideHelper.questionOf(this)
        SlideHelper.bindHeader(this, b.fragmentRadioSlideIndex, b.fragmentRadioSlideTitle,
            b.fragmentRadioSlideDescription, b.fragmentRadioSlideMandatoryText)
        for (option in Options.getAsStringList(question.options)) {
            val radioButton = RadioButton(requireContext())
            radioButton.id = View.generateViewId()
            radioButton.text = option
            b.fragmentRadioSlideRadioGroup.addView(radioButton)
        }
        response = answer
        b.fragmentRadioSlideRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            group.findViewById<RadioButton>(checkedId)?.let { answer = it.text.toString() }
        }
        return b.root
    }
}
