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

/**
 * FlowActivity's slide for a "select" question.
 */
class SelectSlide : Fragment() {

    companion object {
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): SelectSlide =
            SlideHelper.withQuestion(SelectSlide(), questionCount, indexOnMission, question)
    }

    /**
     * The option picked; empty until picked. FlowActivity only reads it.
     */
    var response: String = ""
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentSelectSlideBinding.inflate(inflater, container, false)
        val question = SlideHelper.questionOf(this)
        SlideHelper.bindHeader(this, b.fragmentSelectSlideIndex, b.fragmentSelectSlideTitle,
            b.fragmentSelectSlideDescription, b.fragmentSelectSlideMandatoryText)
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
