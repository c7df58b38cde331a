/*
 * Splits item photo handling into a View that receives outcomes, a Presenter the screen calls, and
 * a Db whose calls report back through listeners instead of return values.
 */
package com.evvidor.handy.salesorder

import com.evvidor.handy.salesorder.models.SalesOrderItemPicture

interface SalesOrderPhotosContract {
    interface View {
        fun onPhotoSaved()
        fun showItemPictures(salesOrderItemPictureList: List<SalesOrderItemPicture>)
        fun onErrorSavingPhoto()
        fun onPhotosDeleted()
    }

    interface Presenter {
        fun saveItemPicture(picturePath: String, pictureComment: String)
        fun getItemPictures()
        fun deleteItemPicturesWithIds(itemPictureIdList: List<Long>)
    }

    interface Db {
        fun saveItemPicture(itemPicture: SalesOrderItemPicture, listener: (isSuccessful: Boolean) -> Unit)
        /**
         * Db needs the item id explicitly, whereas Presenter.getItemPictures takes none, so the
         * presenter must already hold it.
         */
        fun getItemPictures(itemId: String, listener: (List<SalesOrderItemPicture>) -> Unit)
        fun deleteItemPicturesWithIds(itemPictureIdList: List<Long>, listener: (isSuccessful: Boolean) -> Unit)
    }
}
