/*
 * Shows delivery pictures in a RecyclerView with two modes. In normal mode a tap hands the picture
 * to onItemClickListener. In edit mode images are dimmed, check boxes appear, and a tap toggles
 * selection. A long press in either mode checks the picture and notifies the host. Selection lives
 * on each DeliveryPicture's isChecked, so getCheckedPictureListIds reads it from the list rather
 * than from the views.
 */
package com.evvidor.handy.activities.delivery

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
import java.util.ArrayList

class DeliveryPhotosAdapter(private val deliveryPictureList: List<DeliveryPicture>,
                            private val onItemClickListener: (ImageView, DeliveryPicture) -> Unit,
                            private val onLongClickListener: () -> Unit)
  : RecyclerView.Adapter<DeliveryPhotosAdapter.ViewHolder>() {
  /**
   * Read only at bind and click time. Rows already on screen keep their old look until the adapter
   * rebinds them.
   */
  var isEditMode = false
  fun getCheckedPictureListIds(): List<Long> {
    val checkedPictureIds = ArrayList<Long>()
    for (deliveryPicture in deliveryPictureList) {
      if (deliveryPicture.isChecked) {
        checkedPictureIds.add(deliveryPicture.id)
      }
    }
    return checkedPictureIds
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.delivery_photos_list_item, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val deliveryPicture = deliveryPictureList[position]
    holder.bind(deliveryPicture)
  }

  override fun getItemCount(): Int {
    return deliveryPictureList.size
  }

  inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val imageView: ImageView = itemView.findViewById(R.id.delivery_photos_list_item_image)
    private val checkBox: CheckBox = itemView.findViewById(R.id.delivery_photos_list_item_check_box)

    fun bind(deliveryPicture: DeliveryPicture) {
      if (isEditMode) {
        imageView.alpha = 0.6f
        checkBox.visibility = View.VISIBLE
        checkBox.isChecked = deliveryPicture.isChecked
      } else {
        imageView.alpha = 1f
        checkBox.visibility = View.GONE
        checkBox.isChecked = false
        // Leaving edit mode clears isChecked on the picture itself, so a rebind outside edit mode
        // drops the selection that getCheckedPictureListIds would report.
        deliveryPicture.isChecked = false
      }
      val file = File(deliveryPicture.file.absolutePath)
      if (file.exists()) {
        imageView.setImageURI(Uri.fromFile(file))
      } else {
        // Clears the image so a recycled holder does not keep the previous row's picture when this
        // file is missing.
        imageView.setImageDrawable(null)
      }
      // Listeners are set on every bind because holders are recycled, and each listener must
      // capture the current deliveryPicture.
      itemView.setOnClickListener {
        if (isEditMode) {
          checkBox.isChecked = !checkBox.isChecked
          deliveryPicture.isChecked = checkBox.isChecked
        } else {
          onItemClickListener(imageView, deliveryPicture)
        }
      }
      itemView.setOnLongClickListener {
        checkBox.isChecked = true
        deliveryPicture.isChecked = true
        onLongClickListener()
        true
      }
    }
  }
}
