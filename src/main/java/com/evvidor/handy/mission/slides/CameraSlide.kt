package com.evvidor.handy.mission.slides

import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

import com.evvidor.handy.databinding.FragmentCameraSlideBinding
import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.util.CameraPermissionHandler
import com.evvidor.handy.mission.FlowActivity

/**
 * FlowActivity's slide for a "picture" question.
 */
class CameraSlide : Fragment() {

    companion object {
        private const val QUESTION_COUNT_KEY = "question count"
        private const val QUESTION_KEY = "question"

        /**
         * indexOnMission is the 1-based slide index that FlowActivity reads back from the
         * arguments under FlowActivity.SLIDE_INDEX_KEY.
         */
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): CameraSlide {
            val slide = CameraSlide()
            val args = Bundle()
            args.putInt(QUESTION_COUNT_KEY, questionCount)
            args.putInt(FlowActivity.SLIDE_INDEX_KEY, indexOnMission)
            args.putParcelable(QUESTION_KEY, question)
            slide.arguments = args
            return slide
        }
    }

    private var binding: FragmentCameraSlideBinding? = null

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
        SlideHelper.bindHeader(this, requireArguments().getParcelable<Question>(QUESTION_KEY)!!,
            requireArguments().getInt(QUESTION_COUNT_KEY), b.fragmentCameraSlideIndex, b.fragmentCameraSlideTitle,
            b.fragmentCameraSlideDescription, b.fragmentCameraSlideMandatoryText)
        b.fragmentCameraSlideImageLoadingWheel.visibility = View.GONE
        b.fragmentCameraSlideButton.setOnClickListener {
            // Without the permission a request goes out; FlowActivity hands its result back here.
            if (CameraPermissionHandler.canOpenCamera(requireActivity(), CameraPermissionHandler.CAMERA_PERMISSION_SLIDE_REQUEST_CODE)) {
                camera.launch(SlideHelper.cameraIntent())
            }
        }
        showPicture()
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @Deprecated("Called by FlowActivity for the camera request of this slide")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == CameraPermissionHandler.CAMERA_PERMISSION_SLIDE_REQUEST_CODE &&
            grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            camera.launch(SlideHelper.cameraIntent())
        }
    }

    private fun showPicture() {
        val b = binding ?: return
        val hasPicture = picturePath.isNotEmpty()
        b.fragmentCameraSlideImagePlaceholder.visibility = if (hasPicture) View.GONE else View.VISIBLE
        if (hasPicture) b.fragmentCameraSlideImage.setImageBitmap(BitmapFactory.decodeFile(picturePath))
    }
}
