package com.evvidor.handy.mission.slides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox


import com.google.gson.Gson
import com.evvidor.handy.databinding.FragmentCheckboxSlideBinding
import com.evvidor.handy.domain.form.Options
import com.evvidor.handy.domain.form.Question

/**
 * FlowActivity's slide for a "checkbox" question.
 */
class CheckboxSlide : BindingSlide<FragmentCheckboxSlideBinding>() {

    companion object {
        @JvmStatic
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): CheckboxSlide =
            SlideHelper.withQuestion(CheckboxSlide(), questionCount, indexOnMission, question)
    }

    /** The options checked, in the question's order. */
    private val checkedOptions = ArrayList<String>()

    /**
     * The options checked as a JSON list of their texts, which FlowActivity stores for this slide;
     * empty while none is checked.
     */
    var response: String
        get() = if (checkedOptions.isEmpty()) "" else Gson().toJson(checkedOptions)
        set(value) {
            checkedOptions.clear()
            if (value.isNotEmpty()) checkedOptions.addAll(Gson().fromJson(value, Array<String>::class.java))
            binding?.fragmentCheckboxSlideCheckboxLayout?.let { layout ->
                for (i in 0 until layout.childCount) {
                    val checkBox = layout.getChildAt(i) as CheckBox
                    checkBox.isChecked = checkBox.text.toString() in checkedOptions
                }
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentCheckboxSlideBinding.inflate(inflater, container, false)
        binding = b
        val question = SlideHelper.questionOf(this)
        SlideHelper.bindHeader(this, b.fragmentCheckboxSlideIndex, b.fragmentCheckboxSlideTitle,
            b.fragmentCheckboxSlideDescription, b.fragmentCheckboxSlideMandatoryText)
        val options = Options.getAsStringList(question.options)
        for (option in options) {
            val checkBox = CheckBox(requireContext())
            checkBox.text = option
            checkBox.isChecked = option in checkedOptions
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                checkedOptions.remove(option)
                if (isChecked) checkedOptions.add(option)
                checkedOptions.sortBy { options.indexOf(it) }
            }
            b.fragmentCheckboxSlideCheckboxLayout.addView(checkBox)
        }
        return b.root
    }
}
