package com.evvidor.handy.mission.slides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.evvidor.handy.databinding.FragmentCheckboxSlideBinding
import com.evvidor.handy.domain.form.Options
import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.FlowActivity

/**
 * FlowActivity's slide for a "checkbox" question.
 */
class CheckboxSlide : Fragment() {

    companion object {
        private const val QUESTION_COUNT_KEY = "question count"
        private const val QUESTION_KEY = "question"

        /**
         * indexOnMission is the 1-based slide index that FlowActivity reads back from the
         * arguments under FlowActivity.SLIDE_INDEX_KEY.
         */
        @JvmStatic
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): CheckboxSlide {
            val slide = CheckboxSlide()
            val args = Bundle()
            args.putInt(QUESTION_COUNT_KEY, questionCount)
            args.putInt(FlowActivity.SLIDE_INDEX_KEY, indexOnMission)
            args.putParcelable(QUESTION_KEY, question)
            slide.arguments = args
            return slide
        }
    }

    private var binding: FragmentCheckboxSlideBinding? = null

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
        val question = requireArguments().getParcelable<Question>(QUESTION_KEY)!!
        SlideHelper.bindHeader(this, question, requireArguments().getInt(QUESTION_COUNT_KEY),
            b.fragmentCheckboxSlideIndex, b.fragmentCheckboxSlideTitle, b.fragmentCheckboxSlideDescription,
            b.fragmentCheckboxSlideMandatoryText)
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

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
