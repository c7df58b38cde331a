package com.evvidor.handy.product

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.evvidor.handy.util.Photo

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
}
