package com.evvidor.handy.mission.slides

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager


import com.evvidor.handy.databinding.FragmentQuestionSlideBinding
import com.evvidor.handy.domain.form.Question

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * FlowActivity's slide for a "textInput" question.
 */
class QuestionSlide : BindingSlide<FragmentQuestionSlideBinding>() {

    companion object {
        /**
         * Question.validation tags of date and date-hour questions, bracketed like the other
         * validation tags ("[number]", "[email]", "[url]", QuestionComponent). These questions
         * take no keyboard input. Not const: FlowActivity reads them through Companion getters.
         */
        val VALIDATION_DATE = "[date]"
        val VALIDATION_DATE_HOUR = "[dateHour]"

        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): QuestionSlide =
            SlideHelper.withQuestion(QuestionSlide(), questionCount, indexOnMission, question)
    }

    private var answer = ""

    /**
     * The answer FlowActivity stores for this slide; empty until answered.
     */
    var response: String
        get() = answer
        set(value) {
            answer = value
            showAnswer()
        }

    /**
     * The question's validation tag, e.g. VALIDATION_DATE; null when it has none.
     */
    val validation: String?
        get() = arguments?.let { SlideHelper.questionOf(this).validation }

    /** Date and date-hour questions are answered with pickers instead of the text field. */
    private val isDateQuestion: Boolean
        get() = validation == VALIDATION_DATE || validation == VALIDATION_DATE_HOUR

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentQuestionSlideBinding.inflate(inflater, container, false)
        binding = b
        val question = SlideHelper.questionOf(this)
        SlideHelper.bindHeader(this, b.fragmentQuestionSlideIndex, b.fragmentQuestionSlideTitle,
            b.fragmentQuestionSlideDescription, b.fragmentQuestionSlideMandatoryText)
        if (isDateQuestion) {
            b.fragmentQuestionSlideEditText.visibility = View.GONE
            b.fragmentQuestionSlideDateTimeTextView.hint = question.placeholder
            b.fragmentQuestionSlideDateTimeTextView.setOnClickListener { pickDate() }
        } else {
            b.fragmentQuestionSlideDateTimeTextView.visibility = View.GONE
            b.fragmentQuestionSlideEditText.hint = question.placeholder
            // The same keyboards as the form's text questions (QuestionComponent.editText).
            b.fragmentQuestionSlideEditText.inputType = when (validation) {
                "[number]" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
                "[email]" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                "[url]" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                else -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            }
            SlideHelper.onTextChanged(b.fragmentQuestionSlideEditText) { answer = it }
        }
        showAnswer()
        return b.root
    }

    private fun showAnswer() {
        val b = binding ?: return
        if (isDateQuestion) {
            b.fragmentQuestionSlideDateTimeTextView.text = answer
        } else if (b.fragmentQuestionSlideEditText.text.toString() != answer) {
            b.fragmentQuestionSlideEditText.setText(answer)
        }
    }

    /** A date, then for date-hour questions the time, become the answer. */
    private fun pickDate() {
        val calendar = Calendar.getInstance()
        DatePickerDialog(requireContext(), { _, year, month, day ->
            calendar.set(year, month, day)
            if (validation == VALIDATION_DATE_HOUR) {
                TimePickerDialog(requireContext(), { _, hour, minute ->
                    calendar.set(Calendar.HOUR_OF_DAY, hour)
                    calendar.set(Calendar.MINUTE, minute)
                    response = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(calendar.time)
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
            } else {
                response = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * FlowActivity opens the keyboard for text questions and closes it for date questions and
     * when the user leaves the slide.
     */
    fun openKeyboard() {
        val edit = binding?.fragmentQuestionSlideEditText ?: return
        edit.requestFocus()
        inputMethodManager()?.showSoftInput(edit, 0)
    }

    fun closeKeyboard() {
        val token = view?.windowToken ?: return
        inputMethodManager()?.hideSoftInputFromWindow(token, 0)
    }

    private fun inputMethodManager() =
        context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
