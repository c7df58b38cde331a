/*
 * Shows DeliveryPicture entries in a RecyclerView as images with check boxes and records which
 * ones are selected in each picture's isChecked flag. isEditMode, set by the owner before a
 * refresh, decides at bind time whether check boxes are shown and whether taps toggle selection or
 * go to onItemClickListener. A long press checks the picture and calls onLongClickListener.
 * getCheckedPictureListIds then gathers the ids of the flagged pictures.
 */
package com.evvidor.handy.salesorder.adapters

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.evvidor.handy.R
import com.evvidor.handy.domain.delivery.DeliveryPicture
import java.io.File

class SalesOrderPhotosAdapter(
    private val deliveryPictureList: List<DeliveryPicture>,
    private val onItemClickListener: (imageView: ImageView, deliveryPicture: DeliveryPicture) -> Unit,
    private val onLongClickListener: () -> Unit
) :
    RecyclerView.Adapter<SalesOrderPhotosAdapter.ViewHolder>() {

    /**
     * Checked at bind time and on each tap, so rows already on screen keep their old look until
     * they are rebound.
     */
    var isEditMode: Boolean = false

    /**
     * Returns ids in list order, or an empty list when no picture is flagged.
     */
    fun getCheckedPictureListIds(): List<Long> {
        val checkList = mutableListOf<Long>()
        deliveryPictureList.forEach {
            if (it.isChecked)
                checkList.add(it.id)
        }
        return checkList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.delivery_photos_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(deliveryPictureList[position])
    }

    override fun getItemCount() = deliveryPictureList.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView = itemView.findViewById<View>(R.id.delivery_photos_list_item_image) as ImageView
        private val checkBox = itemView.findViewById<View>(R.id.delivery_photos_list_item_check_box) as CheckBox

        fun bind(deliveryPicture: DeliveryPicture) {
            if (isEditMode) {
                imageView.alpha = 0.6f
                checkBox.visibility = View.VISIBLE
                checkBox.isChecked = deliveryPicture.isChecked
            } else {
                imageView.alpha = 1f
                checkBox.visibility = View.GONE
                checkBox.isChecked = false
                // Resetting the model flag here means that once the list is rebound outside edit
                // mode, no row stays selected.
                deliveryPicture.isChecked = false
            }

            val imgFile = File(deliveryPicture.file.absolutePath)
            // A missing file gives an empty image, so a recycled view never keeps the previous
            // picture.
            if (imgFile.exists()) {
                imageView.setImageURI(Uri.fromFile(imgFile))
            } else {
                imageView.setImageDrawable(null)
            }

            // Rebinding replaces the listener so it refers to this row's current picture, not one
            // bound earlier.
            itemView.setOnClickListener {
                if (isEditMode) {
                    checkBox.isChecked = !checkBox.isChecked
                    deliveryPicture.isChecked = checkBox.isChecked
                } else {
                    onItemClickListener(imageView, deliveryPicture)
                }
            }

            // Consumes the long press by returning true, and marks the picture even when the check
            // box is hidden.
            itemView.setOnLongClickListener {
                checkBox.isChecked = true
                deliveryPicture.isChecked = true
                onLongClickListener()
                true
            }
        }
    }
}
