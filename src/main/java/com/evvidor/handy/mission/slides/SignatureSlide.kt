package com.evvidor.handy.mission.slides

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.evvidor.handy.databinding.FragmentSignatureSlideBinding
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

    private var binding: FragmentSignatureSlideBinding? = null

    /**
     * File path of the signature; empty until signed.
     */
    var response: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentSignatureSlideBinding.inflate(inflater, container, false)
        binding = b
        SlideHelper.bindHeader(this, requireArguments().getParcelable<Question>(QUESTION_KEY)!!,
            requireArguments().getInt(QUESTION_COUNT_KEY), b.fragmentSignatureSlideIndex,
            b.fragmentSignatureSlideTitle, b.fragmentSignatureSlideDescription, b.fragmentSignatureSlideMandatoryText)
        b.fragmentSignatureSlideButton.setOnClickListener {
            SlideHelper.askSignature(requireContext()) { path, _ ->
                response = path
                drawSignature(path)
            }
        }
        drawSignature(response)
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Called by FlowActivity with a saved signature's file path when the slide is shown again.
     */
    fun drawSignature(signaturePath: String) {
        val image = binding?.fragmentSignatureSlideImage ?: return
        if (signaturePath.isNotEmpty()) image.setImageBitmap(BitmapFactory.decodeFile(signaturePath))
    }
}
