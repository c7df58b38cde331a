package com.evvidor.handy.mission.slides

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup


import com.evvidor.handy.databinding.FragmentSignatureSlideBinding
import com.evvidor.handy.domain.form.Question

/**
 * FlowActivity's slide for a "signature" question.
 */
class SignatureSlide : BindingSlide<FragmentSignatureSlideBinding>() {

    companion object {
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): SignatureSlide =
            SlideHelper.withQuestion(SignatureSlide(), questionCount, indexOnMission, question)
    }

    /**
     * File path of the signature; empty until signed.
     */
    var response: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentSignatureSlideBinding.inflate(inflater, container, false)
        binding = b
        SlideHelper.bindHeader(this, b.fragmentSignatureSlideIndex, b.fragmentSignatureSlideTitle,
            b.fragmentSignatureSlideDescription, b.fragmentSignatureSlideMandatoryText)
        b.fragmentSignatureSlideButton.setOnClickListener {
            SlideHelper.askSignature(requireContext()) { path, _ ->
                response = path
                drawSignature(path)
            }
        }
        drawSignature(response)
        return b.root
    }

    /**
     * Called by FlowActivity with a saved signature's file path when the slide is shown again.
     */
    fun drawSignature(signaturePath: String) {
        val image = binding?.fragmentSignatureSlideImage ?: return
        if (signaturePath.isNotEmpty()) image.setImageBitmap(BitmapFactory.decodeFile(signaturePath))
    }
}
