package com.evvidor.handy.product

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.evvidor.handy.util.Photo

/**
 * Pages come from photoList, which refill clears and refills in place, so the list passed to the
 * constructor is the one that changes.
 */
class ImageSwipeAdapter(fragmentManager: FragmentManager, private val imageType: String,
                        private val photoList: ArrayList<Photo>) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var currentFragment: ImageSwipeFragment? = null
    private val fragmentList = ArrayList<ImageSwipeFragment>()

    override fun getCount(): Int {
        return photoList.size
    }

    /**
     * Each call builds a new fragment and appends it to fragmentList, so fragmentList holds
     * fragments in creation order, not page order.
     */
    override fun getItem(position: Int): Fragment {
        val image = photoList[position]
        currentFragment = ImageSwipeFragment.newInstance(image, imageType)
        if (!fragmentList.contains(currentFragment)) {
            fragmentList.add(currentFragment!!)
        }
        return currentFragment!!
    }

    /**
     * A page's fragment is kept under its photo and position, so a refill that puts another photo
     * at a position gets a new page there instead of the old one.
     */
    override fun getItemId(position: Int): Long = (photoList[position].hashCode().toLong() shl 32) + position

    /**
     * Every page is asked for again after a refill; getItemId tells which can stay.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    fun refill(photoList: ArrayList<Photo>) {
        this.photoList.clear()
        this.photoList.addAll(photoList)
        notifyDataSetChanged()
    }

    /**
     * The path is the photo's own, the one its page shows; fragmentList is not read, as pages
     * restored after recreation never pass through getItem.
     */
    fun getCurrentBitmapPath(position: Int): Pair<Photo, String> {
        val photo = photoList[position]
        return Pair(photo, photo.urlPath)
    }
}
