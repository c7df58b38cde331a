package com.evvidor.handy.mission.slides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.fragment.app.Fragment

import com.evvidor.handy.R
import com.evvidor.handy.databinding.FragmentSelectSlideBinding
import com.evvidor.handy.domain.form.Options
import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.FlowActivity

/**
 * FlowActivity's slide for a "select" question.
 */
class SelectSlide : Fragment() {

    companion object {
        private const val QUESTION_COUNT_KEY = "question count"
        private const val QUESTION_KEY = "question"

        /**
         * indexOnMission is the 1-based slide index that FlowActivity reads back from the
         * arguments under FlowActivity.SLIDE_INDEX_KEY.
         */
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): SelectSlide {
            val slide = SelectSlide()
            val args = Bundle()
            args.putInt(QUESTION_COUNT_KEY, questionCount)
            args.putInt(FlowActivity.SLIDE_INDEX_KEY, indexOnMission)
            args.putParcelable(QUESTION_KEY, question)
            slide.arguments = args
            return slide
        }
    }

    /**
     * The option picked; empty until picked. FlowActivity only reads it.
     */
    var response: String = ""
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentSelectSlideBinding.inflate(inflater, container, false)
        val question = requireArguments().getParcelable<Question>(QUESTION_KEY)!!
        SlideHelper.bindHeader(this, question, requireArguments().getInt(QUESTION_COUNT_KEY),
            b.fragmentSelectSlideIndex, b.fragmentSelectSlideTitle, b.fragmentSelectSlideDescription,
            b.fragmentSelectSlideMandatoryText)
        // A leading blank item keeps the slide unanswered until an option is picked.
        val items = listOf("") + Options.getAsStringList(question.options)
        b.fragmentSelectSlideSpinner.setTitle(question.label)
        b.fragmentSelectSlideSpinner.adapter = ArrayAdapter(requireContext(), R.layout.select_slide_spinner_item, items)
        b.fragmentSelectSlideSpinner.setSelection(items.indexOf(response).coerceAtLeast(0))
        b.fragmentSelectSlideSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                response = items[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        return b.root
    }
}
