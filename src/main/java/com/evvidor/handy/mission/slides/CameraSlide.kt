package com.evvidor.handy.mission.slides

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts

import com.evvidor.handy.databinding.FragmentCameraSlideBinding
import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.util.CameraPermissionHandler

/**
 * FlowActivity's slide for a "picture" question.
 */
class CameraSlide : BindingSlide<FragmentCameraSlideBinding>() {

    companion object {
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): CameraSlide =
            SlideHelper.withQuestion(CameraSlide(), questionCount, indexOnMission, question)
    }

    private var picturePath = ""

    /**
     * File path of the picture taken (under Pictures/form, where form pictures are uploaded from);
     * empty until taken.
     */
    var response: String
        get() = picturePath
        set(value) {
            picturePath = value
            showPicture()
        }

    private val camera = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        SlideHelper.savePicture(requireContext(), result, SlideHelper.FORM_PICTURES_DIR)?.let { response = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentCameraSlideBinding.inflate(inflater, container, false)
        binding = b
        SlideHelper.bindHeader(this, b.fragmentCameraSlideIndex, b.fragmentCameraSlideTitle,
            b.fragmentCameraSlideDescription, b.fragmentCameraSlideMandatoryText)
        b.fragmentCameraSlideImageLoadingWheel.visibility = View.GONE
        b.fragmentCameraSlideButton.setOnClickListener {
            // Without the permission a request goes out; FlowActivity hands its result back here.
            SlideHelper.takePicture(requireActivity(), camera, CameraPermissionHandler.CAMERA_PERMISSION_SLIDE_REQUEST_CODE)
        }
        showPicture()
        return b.root
    }

    @Deprecated("Called by FlowActivity for the camera request of this slide")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        SlideHelper.onCameraPermissionResult(requestCode, grantResults, camera,
            CameraPermissionHandler.CAMERA_PERMISSION_SLIDE_REQUEST_CODE)
    }

    private fun showPicture() {
        val b = binding ?: return
        val hasPicture = picturePath.isNotEmpty()
        b.fragmentCameraSlideImagePlaceholder.visibility = if (hasPicture) View.GONE else View.VISIBLE
        if (hasPicture) b.fragmentCameraSlideImage.setImageBitmap(BitmapFactory.decodeFile(picturePath))
    }
}
