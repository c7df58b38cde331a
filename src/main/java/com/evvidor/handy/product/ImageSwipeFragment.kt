package com.evvidor.handy.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.evvidor.handy.databinding.ImageSwipeFragmentBinding
import com.evvidor.handy.util.Photo

import java.io.File

/**
 * One image page of ImageSwipeAdapter and SlideUpImageSwipeAdapter.
 */
class ImageSwipeFragment : Fragment() {

    companion object {
        private const val PHOTO_KEY = "photo"
        private const val IMAGE_TYPE_KEY = "image type"

        /**
         * SlideUpImageSwipeAdapter gives no image type; it is then empty.
         */
        fun newInstance(photo: Photo, imageType: String = ""): ImageSwipeFragment {
            val fragment = ImageSwipeFragment()
            val args = Bundle()
            args.putParcelable(PHOTO_KEY, photo)
            args.putString(IMAGE_TYPE_KEY, imageType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Path of the image this page shows: a local file or a remote url (Photo.isLocal tells which).
     * Only pages built by newInstance have one.
     */
    val imagePath: String
        get() = requireArguments().getParcelable<Photo>(PHOTO_KEY)!!.urlPath

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ImageSwipeFragmentBinding.inflate(inflater, container, false)
        val photo = requireArguments().getParcelable<Photo>(PHOTO_KEY)!!
        val request = Glide.with(this)
        if (photo.isLocal) {
            request.load(File(photo.urlPath)).into(binding.imageSwipeFragmentImage)
        } else {
            request.load(photo.urlPath).into(binding.imageSwipeFragmentImage)
        }
        return binding.root
    }
}
