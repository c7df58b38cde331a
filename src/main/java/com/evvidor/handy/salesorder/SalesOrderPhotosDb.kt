/*
 * Implements the photo Db contract by passing each call and its listener straight to DbTaskManager
 * with no logic of its own, so threading and error behaviour are whatever DbTaskManager provides.
 */
package com.evvidor.handy.salesorder

import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.salesorder.models.SalesOrderItemPicture

class SalesOrderPhotosDb: SalesOrderPhotosContract.Db {
    override fun saveItemPicture(itemPicture: SalesOrderItemPicture, listener: (isSuccessful: Boolean) -> Unit) {
        DbTaskManager.saveItemPicture(itemPicture, listener)
    }

    override fun getItemPictures(itemId: String, listener: (List<SalesOrderItemPicture>) -> Unit) {
        DbTaskManager.getItemPictures(itemId, listener)
    }

    override fun deleteItemPicturesWithIds(itemPictureIdList: List<Long>, listener: (isSuccessful: Boolean) -> Unit) {
        DbTaskManager.deleteItemPicturesWithId(itemPictureIdList, listener)
    }


}
