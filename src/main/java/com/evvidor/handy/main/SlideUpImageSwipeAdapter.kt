/*
 * Gives a ViewPager2 one ImageSwipeFragment per photo from a mutable list that replaceUrls swaps
 * out completely. Item ids combine each photo's hash with its position, so the pager can tell
 * changed pages from kept ones.
 */
package com.evvidor.handy.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.evvidor.handy.product.ImageSwipeFragment
import com.evvidor.handy.util.Photo

class SlideUpImageSwipeAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private var photoList: MutableList<Photo> = mutableListOf()
) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun getItemCount(): Int {
        return photoList.size
    }

    override fun createFragment(position: Int): Fragment {
        return ImageSwipeFragment.newInstance(photoList[position])
    }

    fun replaceUrls(newPhotoList: List<Photo>) {
        // Clears and refills the same list in place, then redraws every page with
        // notifyDataSetChanged.
        photoList.clear()
        photoList.addAll(newPhotoList)
        notifyDataSetChanged()
    }

    // Item ids depend on the photo, so replaced photos get new ids
    override fun getItemId(position: Int): Long {
        // For example, a photo whose hash is 10 at position 2 gets id 12, and a position past the
        // end of the list uses the position itself.
        return if (position < photoList.size) {
            photoList[position].hashCode().toLong().plus(position)
        } else {
            position.toLong()
        }
    }

    override fun containsItem(itemId: Long): Boolean {
        // Scans every position, so each check takes time linear in the list size, and an id counts
        // as present only if some current position produces it.
        return photoList.indices.any { getItemId(it) == itemId }
    }
}
