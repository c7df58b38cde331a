package com.evvidor.handy.mission.slides

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.FlowActivity

/**
 * FlowActivity's slide for a "spot" question.
 */
class SpotVisitsSlide : Fragment() {

    companion object {
        private const val QUESTION_COUNT_KEY = "question count"
        private const val QUESTION_KEY = "question"
        private const val CUSTOMER_ID_KEY = "customer id"

        /**
         * indexOnMission is the 1-based slide index that FlowActivity reads back from the
         * arguments under FlowActivity.SLIDE_INDEX_KEY.
         */
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question, customerId: Long): SpotVisitsSlide {
            val slide = SpotVisitsSlide()
            val args = Bundle()
            args.putInt(QUESTION_COUNT_KEY, questionCount)
            args.putInt(FlowActivity.SLIDE_INDEX_KEY, indexOnMission)
            args.putParcelable(QUESTION_KEY, question)
            args.putLong(CUSTOMER_ID_KEY, customerId)
            slide.arguments = args
            return slide
        }
    }

    /**
     * The answer FlowActivity stores for this slide (its spot visits); empty until answered.
     */
    var response: String = ""
}
