/*
 * Shows a customer's photos as a scrolling list, one row per Photo in the given list. The adapter
 * inflates each row and hands its Photo to a ViewHolder. The holder loads the image from the app's
 * external pictures folder when the photo is local, or through Glide otherwise. It shows an
 * overlay for the favorite, and routes taps on the image, info and share buttons to the three
 * callbacks passed in. Each callback receives the row's ImageView together with that row's Photo.
 */
package com.evvidor.handy.activities.customer

import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.services.LogService
import com.evvidor.handy.util.Photo
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import java.io.File

/**
 * The list is read by position at bind time and is never copied, so its size and order must match
 * what the RecyclerView was last told.
 */
class CustomerPhotosAdapter (private val customerPictureList: List<Photo>,
                             private val onItemClickListener: (ImageView, Photo) -> Unit,
                             private val onItemShareClickListener: (ImageView, Photo) -> Unit,
                             private val onItemInfoClickListener: (ImageView, Photo) -> Unit) :
        RecyclerView.Adapter<CustomerPhotosAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself and still
        // apply the parent's layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.customer_photo_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(customerPictureList[position])
    }

    override fun getItemCount(): Int {
        return customerPictureList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The three views are looked up once per holder and reused on every rebind of a recycled
         * row.
         */
        private val imageView = itemView.findViewById(R.id.customer_photos_list_item_image) as ImageView
        private val infoButton = itemView.findViewById(R.id.info_button) as Button
        private val shareButton = itemView.findViewById(R.id.share_button) as Button

        fun bind(customerPicture: Photo) {
            if (customerPicture.isLocal) {
                // getExternalFilesDir returns null when shared storage is unavailable, which leads
                // to the log branch below instead of loading the image.
                val picturesFolderPath = HandyApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                if (picturesFolderPath != null) {
                    // For local photos, urlPath is a file name relative to the app's external
                    // Pictures directory, not a full path.
                    val file = File(picturesFolderPath.absolutePath, customerPicture.urlPath)
                    val bitmap = BitmapFactoryInstrumentation.decodeFile(file.absolutePath)
                    imageView.setImageBitmap(bitmap)
                    imageView.setImageURI(Uri.fromFile(file))
                } else {
                    LogService.log("Error taking customer picture, file not found after image taken", LogService.LogLevel.ERROR, LogService.LogCategory.Picture)
                }
            } else {
                // Remote photos are loaded straight from urlPath, which the presenter set to a
                // valid URL.
                Glide.with(itemView.rootView)
                        .load(customerPicture.urlPath)
                        .into(imageView)
            }
            // The overlay is shown for favorites and hidden otherwise; the text row holds the
            // info and share buttons, so it is only ever made visible here, never hidden.
            if (customerPicture.isFavorite) {
                itemView.findViewById<ImageView>(R.id.blue_layer).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.activity_customer_detail_text).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.blue_layer).visibility = View.GONE
            }
            // The listeners are set again on every bind, so a recycled row reports the photo it
            // now shows and not the one it showed before.
            imageView.setOnClickListener { onItemClickListener.invoke(imageView, customerPicture) }
            infoButton.setOnClickListener {onItemInfoClickListener.invoke(imageView, customerPicture) }
            shareButton.setOnClickListener {onItemShareClickListener.invoke(imageView, customerPicture) }
        }
    }
}
