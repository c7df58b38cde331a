package com.evvidor.handy.assetModule.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.evvidor.handy.databinding.ImageAssetSwipeFragmentBinding
import com.evvidor.handy.util.Photo

import java.io.File

/**
 * One asset image page of ImageAssetSwipeAdapter.
 */
class ImageAssetSwipeFragment : Fragment() {

    companion object {
        private const val PHOTO_KEY = "photo"
        private const val IMAGE_TYPE_KEY = "image type"

        fun newInstance(photo: Photo, imageType: String): ImageAssetSwipeFragment {
            val fragment = ImageAssetSwipeFragment()
            val args = Bundle()
            args.putParcelable(PHOTO_KEY, photo)
            args.putString(IMAGE_TYPE_KEY, imageType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Path of the image this page shows: a local file or a remote url (Photo.isLocal tells which).
     */
    val imagePath: String?
        get() = arguments?.getParcelable<Photo>(PHOTO_KEY)?.urlPath

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ImageAssetSwipeFragmentBinding.inflate(inflater, container, false)
        val photo = requireArguments().getParcelable<Photo>(PHOTO_KEY)!!
        val request = Glide.with(this)
        if (photo.isLocal) {
            request.load(File(photo.urlPath)).into(binding.imageAssetSwipeFragmentImage)
        } else {
            request.load(photo.urlPath).into(binding.imageAssetSwipeFragmentImage)
        }
        return binding.root
    }
}
