package com.evvidor.handy.mission.slides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.evvidor.handy.databinding.FragmentImageSlideBinding
import com.evvidor.handy.domain.form.Question

/**
 * FlowActivity's slide for an "image" question (no answer).
 */
class ImageSlide : Fragment() {

    companion object {
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): ImageSlide =
            SlideHelper.withQuestion(ImageSlide(), questionCount, indexOnMission, question)
    }

    /**
     * Shows the image at the question's placeholder URL, as the form's picture label does.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentImageSlideBinding.inflate(inflater, container, false)
        val question = SlideHelper.questionOf(this)
        SlideHelper.bindHeader(this, b.fragmentImageSlideIndex, b.fragmentImageSlideTitle,
            b.fragmentImageSlideDescription, b.fragmentImageSlideMandatoryText)
        b.fragmentImageSlideLoadingWheel.visibility = View.GONE
        if (!question.placeholder.isNullOrEmpty()) {
            Glide.with(this).load(question.placeholder).into(b.fragmentImageSlideImage)
        }
        return b.root
    }
}
