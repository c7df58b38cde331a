package com.evvidor.handy.mission.slides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.evvidor.handy.databinding.FragmentImageSlideBinding
import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.FlowActivity

/**
 * FlowActivity's slide for an "image" question (no answer).
 */
class ImageSlide : Fragment() {

    companion object {
        private const val QUESTION_COUNT_KEY = "question count"
        private const val QUESTION_KEY = "question"

        /**
         * indexOnMission is the 1-based slide index that FlowActivity reads back from the
         * arguments under FlowActivity.SLIDE_INDEX_KEY.
         */
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): ImageSlide {
            val slide = ImageSlide()
            val args = Bundle()
            args.putInt(QUESTION_COUNT_KEY, questionCount)
            args.putInt(FlowActivity.SLIDE_INDEX_KEY, indexOnMission)
            args.putParcelable(QUESTION_KEY, question)
            slide.arguments = args
            return slide
        }
    }

    /**
     * Shows the image at the question's placeholder URL, as the form's picture label does.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentImageSlideBinding.inflate(inflater, container, false)
        val question = requireArguments().getParcelable<Question>(QUESTION_KEY)!!
        SlideHelper.bindHeader(this, question, requireArguments().getInt(QUESTION_COUNT_KEY),
            b.fragmentImageSlideIndex, b.fragmentImageSlideTitle, b.fragmentImageSlideDescription,
            b.fragmentImageSlideMandatoryText)
        b.fragmentImageSlideLoadingWheel.visibility = View.GONE
        if (!question.placeholder.isNullOrEmpty()) {
            Glide.with(this).load(question.placeholder).into(b.fragmentImageSlideImage)
        }
        return b.root
    }
}
