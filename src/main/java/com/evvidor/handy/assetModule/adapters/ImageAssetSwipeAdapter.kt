package com.evvidor.handy.assetModule.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.evvidor.handy.assetModule.view.ImageAssetSwipeFragment
import com.evvidor.handy.util.Photo

class ImageAssetSwipeAdapter(
    fragmentManager: FragmentManager,
    private val imageType: String,
    private val photoList: ArrayList<Photo>
) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Fragments are added in the order getItem is called, so an index here matches a photo
     * position only if pages were created in order.
     */
    private val fragmentList = arrayListOf<ImageAssetSwipeFragment>()
    private var currentFragment: ImageAssetSwipeFragment? = null

    override fun getCount(): Int = photoList.size

    override fun getItem(position: Int): Fragment {

        currentFragment = ImageAssetSwipeFragment.newInstance(photoList[position], imageType)

        // newInstance returns a fresh fragment each call, so this check adds every created
        // fragment and the list keeps growing across refills.
        if( fragmentList.contains(currentFragment!!) != true) {
            fragmentList.add(currentFragment!!)
        }

        return currentFragment!!

    }

    // A page's fragment is kept under its photo and position, so a refill that puts another photo
    // at a position gets a new page there instead of the old one.
    override fun getItemId(position: Int): Long = (photoList[position].hashCode().toLong() shl 32) + position

    // Every page is asked for again after a refill; getItemId tells which can stay.
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    fun refill(photoList: ArrayList<Photo>) {
        // Clears the list passed to the constructor in place. Passing that same list empties it.
        this.photoList.clear()
        this.photoList.addAll(photoList)
        notifyDataSetChanged()
    }

    fun getCurrentBitmapPath(position: Int): Pair<Photo, String?> {

        // The photo's own path, the one its page shows: pages restored after recreation never
        // pass through getItem, so fragmentList may lack them.
        val photo = photoList[position]

        return  Pair(photo, photo.urlPath)

    }

}
