/*
 * Uploads locally captured mission-response pictures and signatures to S3 buckets, then rewrites
 * each question's response to the returned path and reports to a
 * MissionResponseImageUploadListener. Every file goes through uploadFileToS3, which hands the work
 * to an UploadFileToS3Task and reports back through success and error lambdas. Both public mission
 * methods count the questions they handle and bump a shared counter in each success callback, so
 * the completion listener fires when the last one finishes, in whatever order they finish.
 * Object-list responses are JSON arrays that are deserialized, have each element's picture
 * uploaded, and are serialized back. A lazily created companion instance holds the S3 client built
 * in init.
 */
package com.evvidor.handy.promo.data.api

import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.api.AmazonS3Service.Companion.localS3Client
import com.evvidor.handy.mission.earnedspots.EarnedSpot
import com.evvidor.handy.mission.models.MissionResponse
import com.evvidor.handy.mission.qaincidents.QaIncident
import com.evvidor.handy.mission.slides.QaSlide
import com.evvidor.handy.mission.standspots.SpotVisit
import org.json.JSONArray

/**
 * Reached through getInstance; constructing it runs init, which stores a client in the companion's
 * amazonS3Client field.
 */
class AmazonS3Service {

    /**
     * Callback for the two mission upload methods: onMissionResponseImagesUploaded receives the
     * same MissionResponse object that was passed in, with its question responses rewritten in
     * place, and onUploadError receives the message of a failed file, once per failure.
     */
    interface MissionResponseImageUploadListener {
        fun onMissionResponseImagesUploaded(modifiedMissionResponse: MissionResponse)
        fun onUploadError(errorMessage: String)
    }

    /**
     * Upload a file to an AWS S3 bucket
     *
     * @param bucketName name of the bucket where the file should be uploaded
     * @param fileName name of the object to create in the bucket
     * @param filePath path to the file to upload
     * @param uploadSuccessListener listener to call if the upload succeeds
     * @param uploadErrorListener listener to call if an error occurs
     */
    fun uploadFileToS3(
        bucketName: String,
        fileName: String,
        filePath: String,
        uploadSuccessListener: (String) -> Unit,
        uploadErrorListener: (String) -> Unit
    ) {
        // Use a task to perform the upload.
        val uploadFileToS3Task =
            UploadFileToS3Task(
                this,
                filePath,
                bucketName,
                fileName,
                uploadErrorListener,
                uploadSuccessListener
            )
        // execute() starts the task; results come back only through the two listeners, so this
        // method returns nothing about the uploaded path.
        uploadFileToS3Task.execute()
    }

    /**
     * For image and signature questions, uploads each answer's local file and replaces the
     * response with the path handed to the success callback. Example: three such questions, one
     * with an empty response: the count is 3, the empty one moves the counter to 1, and two
     * successful uploads move it to 2 and then 3, where the listener fires once. A failed upload
     * reports its message but does not advance the counter.
     */
    fun uploadQuestionResponseImagesToS3(
        missionResponse: MissionResponse,
        onMissionResponseImageUploadListener: MissionResponseImageUploadListener
    ) {
        val questions = missionResponse.questions

        // When questions is null, neither listener method is called.
        if (questions != null) {
            // Image (1) and signature (4) responses hold a local file path
            val questionResponseCount =
                questions.count { (it.responseType == 1 || it.responseType == 4) }

            // With no matching questions the loop starts no upload, so completion has to be
            // reported here.
            if (questionResponseCount == 0) {
                onMissionResponseImageUploadListener.onMissionResponseImagesUploaded(missionResponse)
            }

            // Shared by every success callback below; reaching questionResponseCount marks the end
            // of all uploads.
            var imagesUploaded = 0

            for (question in questions) {
                if (question.responseType == 1 || question.responseType == 4) {
                    val filePath = question.response

                    // An empty response has nothing to upload but still counts as done, so the
                    // total is reached even when the last matching question is skipped.
                    if (filePath.isEmpty()) {
                        imagesUploaded++
                        if (imagesUploaded >= questionResponseCount) {
                            onMissionResponseImageUploadListener.onMissionResponseImagesUploaded(
                                missionResponse
                            )
                        }
                        continue
                    }
                    // The object name is the text after the last slash, e.g.
                    // "/storage/pics/a1.jpg" gives "a1.jpg"; with no slash, lastIndexOf returns -1
                    // and the whole path is used.
                    val fileName = filePath.substring(filePath.lastIndexOf("/") + 1)
                    // Type 1 goes to the images bucket; any other matched type, which here can
                    // only be 4, goes to the signatures bucket.
                    val bucketName: String = if (question.responseType == 1)
                        "handy-classic-form-response-images"
                    else
                        "handy-classic-form-response-signatures"

                    // The success callback writes question.response before counting, so when the
                    // listener fires every uploaded question already holds its new path.
                    uploadFileToS3(bucketName,
                        fileName,
                        filePath,
                        uploadSuccessListener = { modifiedFilePath ->
                            question.response = modifiedFilePath
                            imagesUploaded++
                            if (imagesUploaded >= questionResponseCount) {
                                onMissionResponseImageUploadListener.onMissionResponseImagesUploaded(
                                    missionResponse
                                )
                            }
                        },
                        uploadErrorListener = { errorMessage ->
                            onMissionResponseImageUploadListener.onUploadError(
                                errorMessage
                            )
                        }
                    )
                }
            }
        }
    }

    /**
     * Handles types 2 and 3, whose responses are JSON arrays of spot visits, earned spots or QA
     * incidents. The element type is chosen from the first object's keys, each picture in the
     * array is uploaded, and the array is serialized back into question.response. A question adds
     * one to imagesUploaded only after all its pictures finish, so the listener waits for the
     * slowest array.
     */
    fun uploadObjectImagesToS3(
        missionResponse: MissionResponse,
        onMissionResponseImageUploadListener: MissionResponseImageUploadListener
    ) {
        val questions = missionResponse.questions

        // Counts questions, not pictures: a question holding five spot visits still contributes
        // one.
        val questionResponseCount =
            questions.count { (it.responseType == 2 || it.responseType == 3) }

        // As in the other method, no matching questions means completion is reported at once.
        if (questionResponseCount == 0) {
            onMissionResponseImageUploadListener.onMissionResponseImagesUploaded(missionResponse)
        }

        var imagesUploaded = 0

        for (question in questions) {
            if (question.responseType == 2 || question.responseType == 3) {
                val filePath = question.response

                // The empty-list marker is not parsed as JSON; it counts as finished straight
                // away.
                if (filePath == QaSlide.EMPTY_QA_LIST_RESPONSE) {
                    imagesUploaded++
                    if (imagesUploaded >= questionResponseCount) {
                        onMissionResponseImageUploadListener.onMissionResponseImagesUploaded(
                            missionResponse
                        )
                    }
                } else {
                    // Only the first element is inspected, and it decides how the whole array is
                    // read.
                    val jsonObjectArray = JSONArray(filePath)
                    val jsonObject = jsonObjectArray.getJSONObject(0)

                    // Spot visit
                    if (jsonObject.has("spotId")) {
                        // Spot visits are deserialized through a callback, and the uploads start
                        // inside it.
                        SpotVisit.deserializeFromJson(filePath) {

                            // Uploads rewrite pictureUrl on the elements of this list, which is
                            // what gets serialized afterwards.
                            val modifiedSpotVisitList = ArrayList(it)
                            val visitListSize = it.size
                            // Per-question counter, separate from imagesUploaded; only when it
                            // reaches visitListSize does this question add one to imagesUploaded.
                            var spotVisitsUploaded = 0

                            for (spotVisit in modifiedSpotVisitList) {
                                val imagePath = spotVisit.pictureUrl

                                // A visit without a picture counts as done; if it is the one that
                                // completes the list, serialization happens here and break ends
                                // the loop, because no upload callback will finish it.
                                if (imagePath.isEmpty()) {
                                    spotVisitsUploaded++
                                    if (spotVisitsUploaded >= visitListSize) {
                                        // Serialization also reports through a callback, which is
                                        // where the response and the outer counter are updated.
                                        SpotVisit.serializeToJson(modifiedSpotVisitList) {
                                            question.response = it
                                            imagesUploaded++
                                            if (imagesUploaded >= questionResponseCount) {
                                                onMissionResponseImageUploadListener.onMissionResponseImagesUploaded(
                                                    missionResponse
                                                )
                                            }
                                        }
                                        break
                                    }
                                    continue
                                }

                                val fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1)

                                // All object pictures share this bucket, whatever the element
                                // type.
                                uploadFileToS3(
                                    "handy-mission-response-pictures",
                                    fileName,
                                    imagePath,
                                    uploadSuccessListener = { modifiedFilePath ->
                                        spotVisit.pictureUrl = modifiedFilePath
                                        spotVisitsUploaded++
                                        if (spotVisitsUploaded >= visitListSize) {
                                            // Runs in the callback of whichever upload completes
                                            // the list last.
                                            SpotVisit.serializeToJson(modifiedSpotVisitList) {
                                                question.response = it
                                                imagesUploaded++
                                                if (imagesUploaded >= questionResponseCount) {
                                                    onMissionResponseImageUploadListener.onMissionResponseImagesUploaded(
                                                        missionResponse
                                                    )
                                                }
                                            }
                                        }
                                    },
                                    uploadErrorListener = { errorMessage ->
                                        onMissionResponseImageUploadListener.onUploadError(
                                            errorMessage
                                        )
                                    }
                                )
                            }
                        }
                    }

                    // Earned spot
                    else if (jsonObject.has("expirationDate")) {
                        // Earned spots are read synchronously, so uploads start immediately; every
                        // element is uploaded, with no empty-path skip as for spot visits.
                        val earnedSpotList = EarnedSpot.deserializeFromJson(filePath)

                        val modifiedEarnedSpotList = ArrayList(earnedSpotList)
                        val earnedSpotListSize = earnedSpotList.size
                        var earnedSpotsUploaded = 0

                        for (spot in modifiedEarnedSpotList) {
                            val imagePath = spot.pictureUrl
                            val fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1)

                            uploadFileToS3(
                                "handy-mission-response-pictures",
                                fileName,
                                imagePath,
                                uploadSuccessListener = { modifiedFilePath ->
                                    spot.pictureUrl = modifiedFilePath
                                    earnedSpotsUploaded++
                                    if (earnedSpotsUploaded >= earnedSpotListSize) {
                                        // Shadows the lambda's modifiedFilePath: this value is the
                                        // serialized array, not a single picture path.
                                        val modifiedFilePath =
                                            EarnedSpot.serializeToJson(modifiedEarnedSpotList)
                                        question.response = modifiedFilePath
                                        imagesUploaded++
                                        if (imagesUploaded >= questionResponseCount) {
                                            onMissionResponseImageUploadListener.onMissionResponseImagesUploaded(
                                                missionResponse
                                            )
                                        }
                                    }
                                },
                                uploadErrorListener = { errorMessage ->
                                    onMissionResponseImageUploadListener.onUploadError(
                                        errorMessage
                                    )
                                }
                            )
                        }
                    }

                    // QA/Incident
                    else {
                        // Any array whose first object has neither key is read as QA incidents.
                        val qaList = QaIncident.deserializeFromJson(filePath)

                        val modifiedQaList = ArrayList(qaList)
                        val qaListSize = qaList.size
                        var qaIncidentsUploaded = 0

                        for (qa in modifiedQaList) {
                            val imagePath = qa.pictureUrl
                            val fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1)

                            uploadFileToS3(
                                "handy-mission-response-pictures",
                                fileName,
                                imagePath,
                                uploadSuccessListener = { modifiedFilePath ->
                                    qa.pictureUrl = modifiedFilePath
                                    qaIncidentsUploaded++
                                    if (qaIncidentsUploaded >= qaListSize) {
                                        // Again the serialized list, written to the response
                                        // before the outer counter moves.
                                        val modifiedFilePath =
                                            QaIncident.serializeToJson(modifiedQaList)
                                        question.response = modifiedFilePath
                                        imagesUploaded++
                                        if (imagesUploaded >= questionResponseCount) {
                                            onMissionResponseImageUploadListener.onMissionResponseImagesUploaded(
                                                missionResponse
                                            )
                                        }
                                    }
                                },
                                uploadErrorListener = { errorMessage ->
                                    onMissionResponseImageUploadListener.onUploadError(
                                        errorMessage
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Uploads every earned spot's picture and passes the serialized list to onUploadFinished once
     * all have succeeded; errors go to uploadErrorListener and keep the count from completing.
     * Same steps as the earned-spot branch of uploadObjectImagesToS3, but it reports through
     * lambdas instead of writing to a question.
     */
    private fun uploadEarnedSpotPictures(
        earnedSpotList: ArrayList<EarnedSpot>,
        onUploadFinished: (modifiedFilePath: String) -> Unit,
        uploadErrorListener: (errorMessage: String) -> Unit
    ) {
        val modifiedEarnedSpotList = ArrayList(earnedSpotList)
        val earnedSpotListSize = earnedSpotList.size
        // Counts successful pictures only; reaching earnedSpotListSize triggers serialization.
        var imagesUploaded = 0

        for (spot in modifiedEarnedSpotList) {
            val imagePath = spot.pictureUrl
            val fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1)

            uploadFileToS3(
                "handy-mission-response-pictures",
                fileName,
                imagePath,
                uploadSuccessListener = { modifiedFilePath ->
                    spot.pictureUrl = modifiedFilePath
                    imagesUploaded++
                    if (imagesUploaded >= earnedSpotListSize) {
                        val modifiedFilePath = EarnedSpot.serializeToJson(modifiedEarnedSpotList)
                        onUploadFinished(modifiedFilePath)
                    }
                },
                uploadErrorListener = { errorMessage ->
                    uploadErrorListener(errorMessage)
                }
            )
        }
    }

    /**
     * Like uploadEarnedSpotPictures, but visits with an empty pictureUrl are counted as done
     * without an upload, and the result arrives through SpotVisit.serializeToJson's callback.
     */
    private fun uploadSpotVisitPictures(
        spotVisitList: ArrayList<SpotVisit>,
        onUploadFinished: (modifiedFilePath: String) -> Unit,
        uploadErrorListener: (errorMessage: String) -> Unit
    ) {
        val modifiedSpotVisitList = ArrayList(spotVisitList)
        val visitListSize = spotVisitList.size
        var imagesUploaded = 0

        for (spotVisit in modifiedSpotVisitList) {
            val imagePath = spotVisit.pictureUrl

            // If an empty visit completes the count, no upload callback will, so the result is
            // produced here.
            if (imagePath.isEmpty()) {
                imagesUploaded++
                if (imagesUploaded >= visitListSize) {
                    SpotVisit.serializeToJson(modifiedSpotVisitList) {
                        onUploadFinished(it)
                    }
                    // The list is complete and the result is handed off, so the loop stops.
                    break
                }
                continue
            }

            val fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1)

            uploadFileToS3(
                "handy-mission-response-pictures",
                fileName,
                imagePath,
                uploadSuccessListener = { modifiedFilePath ->
                    spotVisit.pictureUrl = modifiedFilePath
                    imagesUploaded++
                    if (imagesUploaded >= visitListSize) {
                        SpotVisit.serializeToJson(modifiedSpotVisitList) {
                            onUploadFinished(it)
                        }
                    }
                },
                uploadErrorListener = { errorMessage ->
                    uploadErrorListener(errorMessage)
                }
            )
        }
    }

    /**
     * Same pattern for QA incidents: every picture is uploaded and the serialized list goes to
     * onUploadFinished after the last success.
     */
    private fun uploadQaIncidentPictures(
        qaIncidentList: ArrayList<QaIncident>,
        onUploadFinished: (modifiedFilePath: String) -> Unit,
        uploadErrorListener: (errorMessage: String) -> Unit
    ) {
        val modifiedQaList = ArrayList(qaIncidentList)
        val qaListSize = qaIncidentList.size
        var imagesUploaded = 0

        for (qa in modifiedQaList) {
            val imagePath = qa.pictureUrl
            val fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1)

            uploadFileToS3(
                "handy-mission-response-pictures",
                fileName,
                imagePath,
                uploadSuccessListener = { modifiedFilePath ->
                    qa.pictureUrl = modifiedFilePath
                    imagesUploaded++
                    if (imagesUploaded >= qaListSize) {
                        val modifiedFilePath = QaIncident.serializeToJson(modifiedQaList)
                        onUploadFinished(modifiedFilePath)
                    }
                },
                uploadErrorListener = { errorMessage ->
                    uploadErrorListener(errorMessage)
                }
            )
        }
    }

    companion object {
        internal const val TAG = "AmazonS3Service"

        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private var amazonS3ServiceInstance: AmazonS3Service? = null
        /**
         * Assigned by init whenever an AmazonS3Service is constructed.
         */
        private var amazonS3Client: AmazonS3Client? = null

        /**
         * Lazy singleton: the first call constructs the service, which also builds the S3 client
         * through init; later calls return the same object. The !! holds because the field was
         * just set if it was null.
         */
        fun getInstance(): AmazonS3Service {
            if (amazonS3ServiceInstance == null) {
                amazonS3ServiceInstance = AmazonS3Service()
            }

            return amazonS3ServiceInstance!!
        }
    }

    init {
        // Runs on construction, so the client is built during the first getInstance call.
        amazonS3Client = getS3Client()
    }

    /**
     * Prefers the client returned by localS3Client() when there is one; otherwise builds a client
     * backed by Cognito credentials for the application context, an identity pool and the US East
     * 1 region. The caching provider keeps the credentials it obtains, so later requests can reuse
     * them.
     */
    internal fun getS3Client(): AmazonS3Client {
        // The early return skips the Cognito setup entirely.
        localS3Client()?.let { return it }
        val credentialsProvider = CognitoCachingCredentialsProvider(
            HandyApplication.appContext,  /* context */
            "us-east-1:00000000-0000-0000-0000-000000000000",  /* Identity Pool ID */
            Regions.US_EAST_1 /* Region */
        )

        return AmazonS3Client(credentialsProvider)
    }
}
