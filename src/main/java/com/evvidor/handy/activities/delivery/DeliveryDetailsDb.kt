/*
 * Implements the delivery details Db by handing each request and its listener to DbTaskManager
 * unchanged. It keeps no state, and results reach the caller only when DbTaskManager invokes the
 * listener.
 */
package com.evvidor.handy.activities.delivery

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryPicture
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.domain.util.Comment

class DeliveryDetailsDb : DeliveryDetailsContract.Db {
  override fun getDeliveryById(deliveryId: Long, listener: (Delivery?) -> Unit) {
    DbTaskManager.getDeliveryById(deliveryId, listener)
  }

  override fun getDeliveryPictures(deliveryId: Long, listener: (List<DeliveryPicture>) -> Unit) {
    DbTaskManager.getDeliveryPictures(deliveryId, listener)
  }

  override fun getFormById(formId: Long, listener: (Form?) -> Unit) {
    DbTaskManager.getFormByIdFromDB(formId, listener)
  }

  override fun getDeliveryComments(deliveryId: Long, listener: (List<Comment>) -> Unit) {
    DbTaskManager.getDeliveryComments(deliveryId, listener)
  }
}
