package com.evvidor.handy.mission.slides

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.FlowActivity

/**
 * FlowActivity's slide for an "earnedSpot" question.
 */
class EarnedSpotsSlide : Fragment() {

    companion object {
        private const val QUESTION_COUNT_KEY = "question count"
        private const val QUESTION_KEY = "question"

        /**
         * The answer while no spot has been added: an empty JSON list, as
         * EarnedSpot.serializeToJson gives it. FlowActivity counts it as unanswered and reads it
         * through the Companion getter, so it is not const.
         */
        val EMPTY_EARNED_SPOT_LIST_RESPONSE = "[]"

        /**
         * indexOnMission is the 1-based slide index that FlowActivity reads back from the
         * arguments under FlowActivity.SLIDE_INDEX_KEY.
         */
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): EarnedSpotsSlide {
            val slide = EarnedSpotsSlide()
            val args = Bundle()
            args.putInt(QUESTION_COUNT_KEY, questionCount)
            args.putInt(FlowActivity.SLIDE_INDEX_KEY, indexOnMission)
            args.putParcelable(QUESTION_KEY, question)
            slide.arguments = args
            return slide
        }
    }

    /**
     * JSON list of the earned spots added.
     */
    var response: String = EMPTY_EARNED_SPOT_LIST_RESPONSE
}
