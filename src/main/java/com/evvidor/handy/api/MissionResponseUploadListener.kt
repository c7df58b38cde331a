/*
 * Adapts the mission-response image upload listener interface to two Kotlin lambdas, passing the
 * modified mission response to one and error messages to the other, unchanged.
 */
package com.evvidor.handy.api

import com.evvidor.handy.mission.models.MissionResponse
import com.evvidor.handy.promo.data.api.AmazonS3Service.MissionResponseImageUploadListener

class MissionResponseUploadListener (private val listener : (MissionResponse) -> Unit,
                                     private val errorListener: (String) -> Unit) : MissionResponseImageUploadListener{
    override fun onMissionResponseImagesUploaded(modifiedMissionResponse: MissionResponse) {
        listener(modifiedMissionResponse)
    }

    override fun onUploadError(errorMessage: String) {
        errorListener(errorMessage)
    }
}
