/*
 * Implements the photos Db by forwarding each call and its listener to DbTaskManager. Deletion
 * passes the whole id list in a single call.
 */
package com.evvidor.handy.activities.delivery

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.delivery.DeliveryPicture

class DeliveryPhotosDb : DeliveryPhotosContract.Db {
  override fun saveDeliveryPicture(deliveryPicture: DeliveryPicture, listener: (Boolean) -> Unit) {
    DbTaskManager.saveDeliveryPicture(deliveryPicture, listener)
  }

  override fun getDeliveryPictures(deliveryId: Long, listener: (List<DeliveryPicture>) -> Unit) {
    DbTaskManager.getDeliveryPictures(deliveryId, listener)
  }

  override fun deleteDeliveryPicturesWithIds(deliveryPictureIdList: List<Long>, listener: (Boolean) -> Unit) {
    DbTaskManager.deleteDeliveryPicturesWithId(deliveryPictureIdList, listener)
  }
}
