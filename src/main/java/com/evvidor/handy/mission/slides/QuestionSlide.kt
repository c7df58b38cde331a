package com.evvidor.handy.mission.slides

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.FlowActivity

/**
 * FlowActivity's slide for a "textInput" question.
 */
class QuestionSlide : Fragment() {

    companion object {
        private const val QUESTION_COUNT_KEY = "question count"
        private const val QUESTION_KEY = "question"

        /**
         * Question.validation tags of date and date-hour questions, bracketed like the other
         * validation tags ("[number]", "[email]", "[url]", QuestionComponent). These questions
         * take no keyboard input. Not const: FlowActivity reads them through Companion getters.
         */
        val VALIDATION_DATE = "[date]"
        val VALIDATION_DATE_HOUR = "[dateHour]"

        /**
         * indexOnMission is the 1-based slide index that FlowActivity reads back from the
         * arguments under FlowActivity.SLIDE_INDEX_KEY.
         */
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): QuestionSlide {
            val slide = QuestionSlide()
            val args = Bundle()
            args.putInt(QUESTION_COUNT_KEY, questionCount)
            args.putInt(FlowActivity.SLIDE_INDEX_KEY, indexOnMission)
            args.putParcelable(QUESTION_KEY, question)
            slide.arguments = args
            return slide
        }
    }

    /**
     * The answer FlowActivity stores for this slide; empty until answered.
     */
    var response: String = ""

    /**
     * The question's validation tag, e.g. VALIDATION_DATE; null when it has none.
     */
    val validation: String?
        get() = arguments?.getParcelable<Question>(QUESTION_KEY)?.validation

    /**
     * FlowActivity opens the keyboard for text questions and closes it for date questions and
     * when the user leaves the slide. The input field comes with the full slide; until then there
     * is no keyboard to open or close.
     */
    fun openKeyboard() {
    }

    fun closeKeyboard() {
    }
}
