/*
 * Pulls new comments from the server, saves each one, and posts a notification when the download
 * is not the first one and brought at least one comment. It then stores the current time as
 * lastCommentUpdate. The listener's onCommentsSent is called on every path: no network, success, a
 * parsing exception and an error response. Only the error response and the offline case leave
 * lastCommentUpdate unchanged.
 */
package com.evvidor.handy.services

import android.content.Intent

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.api.HandyApiClient
import com.evvidor.handy.api.requestlisteners.JsonObjectResponseListener
import com.evvidor.handy.domain.util.Comment
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.util.Util

import java.util.Date

import org.json.JSONObject

object CommentService {

  interface CommentServiceResponseListener {
    fun onCommentsSent()
  }

  fun updateRemotely(commentServiceResponseListener: CommentServiceResponseListener) {
    // When offline, the method reports completion at once and makes no request.
    if (!Util.isNetworkAvailable()) {
      commentServiceResponseListener.onCommentsSent()
      return
    }

    HandyApiClient.updateComments(object :
      JsonObjectResponseListener {
      override fun onResponse(jsonResult: JSONObject) {
        val configurations = ConfigurationsManager.loadConfigurations()

        // An exception partway through the loop leaves the comments before it saved.
        try {
          val jsonArray = jsonResult.getJSONArray("comments")

          val arrayLength = jsonArray.length()
          for (i in 0 until arrayLength) {
            val jsonComment = jsonArray.getJSONObject(i)
            val comment = Comment(jsonComment)
            comment.save()
          }

          // A lastCommentUpdate of time 0 is treated as never downloaded, so the first bulk
          // download shows no notification.
          val isFirstDownload = (configurations.lastCommentUpdate.time == 0L)
          val commentSize = jsonArray.length()
          val areCommentsEmpty = (commentSize == 0)

          if (!isFirstDownload && !areCommentsEmpty) {
            val context = HandyApplication.appContext
            val intent = Intent(context, MainMenuActivity::class.java)

            val comments: String

            // A single comment uses its own string. For 3 comments, the text is "3" followed by a
            // space and the plural string.
            if (jsonArray.length() == 1) {
              comments = context.getString(R.string.delivery_comments_single)
            } else {
              comments = "${jsonArray.length()} ${context.getString(R.string.delivery_comments_multiple)}"
            }
            NotificationService.showNotification(
              context.getString(R.string.new_comment_received),
              comments,
              intent,
              context.getString(R.string.comments_updated_notification_channel_name)
            )
          }
        } catch (e: Exception) {
          val errorMessage = "Error updating comments: ${e.message}"
          LogService.log(errorMessage, "CommentsService", "updateRemotely()", LogService.LogLevel.ERROR, "comments")
        }
        // Runs after the try/catch, so the timestamp moves forward even when parsing failed.
        configurations.lastCommentUpdate = Date()
        ConfigurationsManager.saveConfigurations(configurations)

        commentServiceResponseListener.onCommentsSent()
      }

      // Logs the error, leaves the stored timestamp as it was, and still reports completion.
      override fun onErrorResponse(errorMessage: String) {
        val message = "Error updating comments: $errorMessage"
        LogService.log(message, "CommentsService", "updateRemotely()", LogService.LogLevel.ERROR, "comments")
        commentServiceResponseListener.onCommentsSent()
      }
    })
  }
}
