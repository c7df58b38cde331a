/*
 * Presenter that links the delivery photo screen to its storage: it builds DeliveryPicture records
 * for the current deliveryId, asks the Db to save, list or delete them, and turns each
 * asynchronous Db callback into a view call. deliveryId must be set before saving or listing,
 * since both read it.
 */
package com.evvidor.handy.activities.delivery

import com.evvidor.handy.domain.delivery.DeliveryPicture

class DeliveryPhotosPresenter(
    private val deliveryPhotosView: DeliveryPhotosContract.View,
    private val deliveryPhotosDb: DeliveryPhotosContract.Db
) : DeliveryPhotosContract.Presenter {

    /**
     * Set from the size of the last list loaded by getDeliveryPictures; saving or deleting photos
     * does not change it until the list is loaded again.
     */
    var photosTaken = 0
    var deliveryId = 0L
    var deliveryCustomerId = 0L

    override fun saveDeliveryPicture(picturePath: String, pictureComment: String) {
        val deliveryPicture = DeliveryPicture()
        deliveryPicture.filePath = picturePath
        deliveryPicture.comment = pictureComment
        deliveryPicture.deliveryId = deliveryId
        deliveryPhotosDb.saveDeliveryPicture(deliveryPicture) {
            if (it) {
                deliveryPhotosView.onPhotoSaved()
            } else {
                deliveryPhotosView.onErrorSavingPhoto()
            }
        }
    }

    override fun getDeliveryPictures() {
        deliveryPhotosDb.getDeliveryPictures(deliveryId) {
            photosTaken = it.size
            deliveryPhotosView.showDeliveryPictures(it)
        }
    }

    override fun deleteDeliveryPicturesWithIds(deliveryPictureIdList: List<Long>) {
        deliveryPhotosDb.deleteDeliveryPicturesWithIds(deliveryPictureIdList) {
            deliveryPhotosView.onPhotosDeleted()
        }
    }
}
