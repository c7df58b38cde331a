package com.evvidor.handy.mission.slides

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.FlowActivity

/**
 * FlowActivity's slide for a "qualityIncidence" question.
 */
class QaSlide : Fragment() {

    companion object {
        private const val QUESTION_COUNT_KEY = "question count"
        private const val QUESTION_KEY = "question"

        /**
         * The answer while no incident has been added: an empty JSON list. AmazonS3Service skips
         * it when uploading list pictures.
         */
        const val EMPTY_QA_LIST_RESPONSE = "[]"

        /**
         * indexOnMission is the 1-based slide index that FlowActivity reads back from the
         * arguments under FlowActivity.SLIDE_INDEX_KEY.
         */
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): QaSlide {
            val slide = QaSlide()
            val args = Bundle()
            args.putInt(QUESTION_COUNT_KEY, questionCount)
            args.putInt(FlowActivity.SLIDE_INDEX_KEY, indexOnMission)
            args.putParcelable(QUESTION_KEY, question)
            slide.arguments = args
            return slide
        }
    }

    /**
     * JSON list of the incidents added.
     */
    var response: String = EMPTY_QA_LIST_RESPONSE
}
