package com.evvidor.handy.mission.slides

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.FlowActivity

/**
 * FlowActivity's slide for a "signature" question.
 */
class SignatureSlide : Fragment() {

    companion object {
        private const val QUESTION_COUNT_KEY = "question count"
        private const val QUESTION_KEY = "question"

        /**
         * indexOnMission is the 1-based slide index that FlowActivity reads back from the
         * arguments under FlowActivity.SLIDE_INDEX_KEY.
         */
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): SignatureSlide {
            val slide = SignatureSlide()
            val args = Bundle()
            args.putInt(QUESTION_COUNT_KEY, questionCount)
            args.putInt(FlowActivity.SLIDE_INDEX_KEY, indexOnMission)
            args.putParcelable(QUESTION_KEY, question)
            slide.arguments = args
            return slide
        }
    }

    /**
     * File path of the signature; empty until signed.
     */
    var response: String = ""

    /**
     * Called by FlowActivity with a saved signature's file path when the slide is shown again.
     * The signature image comes with the full slide; until then nothing is drawn.
     */
    fun drawSignature(signaturePath: String) {
    }
}
