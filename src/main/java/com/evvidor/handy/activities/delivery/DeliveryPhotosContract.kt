/*
 * Declares the delivery photos contract. The Presenter saves, lists and deletes pictures through
 * Db, whose Boolean listeners report success. The View reacts with saved, error, deleted or
 * list-display calls.
 */
package com.evvidor.handy.activities.delivery

import com.evvidor.handy.domain.delivery.DeliveryPicture

interface DeliveryPhotosContract {
  interface View {
    fun onPhotoSaved()
    fun showDeliveryPictures(deliveryPictureList: List<DeliveryPicture>)
    fun onErrorSavingPhoto()
    fun onPhotosDeleted()
  }

  interface Presenter {
    fun saveDeliveryPicture(picturePath: String, pictureComment: String)
    fun getDeliveryPictures()
    fun deleteDeliveryPicturesWithIds(deliveryPictureIdList: List<Long>)
  }

  interface Db {
    fun saveDeliveryPicture(deliveryPicture: DeliveryPicture, listener: (Boolean) -> Unit)
    fun getDeliveryPictures(deliveryId: Long, listener: (List<DeliveryPicture>) -> Unit)
    fun deleteDeliveryPicturesWithIds(deliveryPictureIdList: List<Long>, listener: (Boolean) -> Unit)
  }
}
