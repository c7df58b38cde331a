/*
 * Drives the item photo screen: it builds SalesOrderItemPicture records, hands them to the Db, and
 * turns each Db listener result into a View callback. itemId must be set before use, since saved
 * pictures carry it and getItemPictures does nothing while it is null.
 */
package com.evvidor.handy.salesorder

import com.evvidor.handy.salesorder.models.SalesOrderItemPicture

class SalesOrderPhotosPresenter(private val itemPhotosView: SalesOrderPhotosContract.View
                                , private val itemPhotosDb: SalesOrderPhotosContract.Db
) : SalesOrderPhotosContract.Presenter {
    var itemId: String? = null
    var itemCustomerId: Long = 0
    /**
     * Updated only by getItemPictures, to the size of the last list loaded.
     */
    var photosTaken: Int = 0

    override fun saveItemPicture(picturePath: String, pictureComment: String) {
        val salesOrderItemPicture =  SalesOrderItemPicture()
        salesOrderItemPicture.filePath = picturePath
        salesOrderItemPicture.comment = pictureComment
        salesOrderItemPicture.itemId = itemId
        itemPhotosDb.saveItemPicture(salesOrderItemPicture) { isSuccessful ->
            if (isSuccessful) {
                itemPhotosView.onPhotoSaved()
            } else { // TODO: better error message
                itemPhotosView.onErrorSavingPhoto()
            }
        }
    }

    override fun getItemPictures() {
        // While itemId is null no query is made and the View gets no callback.
        itemId?.let { itemId ->
            itemPhotosDb.getItemPictures(itemId) { salesOrderItemPictureList ->
                photosTaken = salesOrderItemPictureList.size
                itemPhotosView.showItemPictures(salesOrderItemPictureList)
            }
        }
    }

    override fun deleteItemPicturesWithIds(itemPictureIdList: List<Long>) {
        itemPhotosDb.deleteItemPicturesWithIds(itemPictureIdList) { isSuccessful ->
            itemPhotosView.onPhotosDeleted()
        }
    }
}
