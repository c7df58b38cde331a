/*
 * Shows a list of earned spots in a RecyclerView, with one inflated row per spot. Each bind loads
 * the picture from a local file through Glide. It then writes the whole days left until expiration
 * together with the formatted expiration date, and shows the comment only when it is not empty.
 * The adapter reads the list it was given and does not change it.
 */
package com.evvidor.handy.mission.earnedspots

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.util.DateUtil

import java.io.File
import java.util.Calendar

import kotlin.math.ceil

class EarnedSpotsAdapter(private val earnedSpotList: ArrayList<EarnedSpot>) :
    RecyclerView.Adapter<EarnedSpotsAdapter.ViewHolder>() {

    companion object {
        /**
         * This is a Double so the day division below keeps its fraction for ceil.
         */
        private const val ONE_DAY_IN_MS_DOUBLE = 86_400_000.0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.earned_spot_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return earnedSpotList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val earnedSpot = earnedSpotList[position]

        drawImageDrawable(holder.imageView, earnedSpot.pictureUrl)
        val calendar = Calendar.getInstance()
        // Rounds up: with 36 hours left the quotient is 1.5, shown as 2; 12 hours past expiration
        // gives -0.5, shown as 0.
        val daysToExpiration = ceil((earnedSpot.expirationDate - calendar.timeInMillis) / ONE_DAY_IN_MS_DOUBLE).toInt()
        val expirationDate = DateUtil.convertTimestampToDateWithFormat(
            earnedSpot.expirationDate,
            AddEarnedSpotActivity.EARNED_SPOT_EXPIRATION_DATE_FORMAT
        )
        holder.expirationDateText.text = String.format(
            HandyApplication.appContext.getString(R.string.earned_spot_expiration_date_format),
            daysToExpiration,
            expirationDate
        )
        val comment = earnedSpot.comment
        // Visibility is set in both branches because a recycled holder may still be GONE from an
        // earlier spot with an empty comment.
        if (comment.isEmpty()) {
            holder.commentsText.visibility = View.GONE
        } else {
            holder.commentsText.visibility = View.VISIBLE
            holder.commentsText.text = comment
        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.earned_spots_list_item_image)
        val expirationDateText: TextView = view.findViewById(R.id.earned_spots_list_item_expiration_date)
        val commentsText: TextView = view.findViewById(R.id.earned_spots_list_item_comments)
    }

    /**
     * pictureUrl is treated as a local file path; an OutOfMemoryError while starting the load is
     * caught and printed so the bind still finishes.
     */
    private fun drawImageDrawable(imageView: ImageView, picturePath: String) {
        try {
            Glide.with(HandyApplication.appContext).load(File(picturePath)).into(imageView)
        } catch (error: OutOfMemoryError) {
            error.printStackTrace()
        }
    }
}
