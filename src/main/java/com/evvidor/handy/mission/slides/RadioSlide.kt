package com.evvidor.handy.mission.slides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.fragment.app.Fragment

import com.evvidor.handy.databinding.FragmentRadioSlideBinding
import com.evvidor.handy.domain.form.Options
import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.FlowActivity

/**
 * FlowActivity's slide for a "radio" question.
 */
class RadioSlide : Fragment() {

    companion object {
        private const val QUESTION_COUNT_KEY = "question count"
        private const val QUESTION_KEY = "question"

        /**
         * indexOnMission is the 1-based slide index that FlowActivity reads back from the
         * arguments under FlowActivity.SLIDE_INDEX_KEY.
         */
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): RadioSlide {
            val slide = RadioSlide()
            val args = Bundle()
            args.putInt(QUESTION_COUNT_KEY, questionCount)
            args.putInt(FlowActivity.SLIDE_INDEX_KEY, indexOnMission)
            args.putParcelable(QUESTION_KEY, question)
            slide.arguments = args
            return slide
        }
    }

    private var binding: FragmentRadioSlideBinding? = null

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
        val question = requireArguments().getParcelable<Question>(QUESTION_KEY)!!
        SlideHelper.bindHeader(this, question, requireArguments().getInt(QUESTION_COUNT_KEY),
            b.fragmentRadioSlideIndex, b.fragmentRadioSlideTitle, b.fragmentRadioSlideDescription,
            b.fragmentRadioSlideMandatoryText)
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

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
