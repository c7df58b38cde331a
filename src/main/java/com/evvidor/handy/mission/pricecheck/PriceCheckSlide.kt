package com.evvidor.handy.mission.pricecheck

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.FlowActivity
import com.evvidor.handy.mission.pricecheck.models.PriceCheck
import com.evvidor.handy.mission.pricecheck.models.PriceCheckItem

import java.util.Date

/**
 * FlowActivity's slide for a "priceCheck" question: the prices reported for the customer's
 * products.
 */
class PriceCheckSlide : Fragment() {

    companion object {
        private const val QUESTION_COUNT_KEY = "question count"
        private const val QUESTION_KEY = "question"
        private const val CUSTOMER_ID_KEY = "customer id"

        /**
         * indexOnMission is the 1-based slide index that FlowActivity reads back from the
         * arguments under FlowActivity.SLIDE_INDEX_KEY.
         */
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question, customerId: Long): PriceCheckSlide {
            val slide = PriceCheckSlide()
            val args = Bundle()
            args.putInt(QUESTION_COUNT_KEY, questionCount)
            args.putInt(FlowActivity.SLIDE_INDEX_KEY, indexOnMission)
            args.putParcelable(QUESTION_KEY, question)
            args.putLong(CUSTOMER_ID_KEY, customerId)
            slide.arguments = args
            return slide
        }
    }

    /**
     * JSON list of the reported PriceCheckItems, as PriceCheckSlidePresenter.serializeResponse
     * writes it; empty until answered.
     */
    var response: String = ""

    /**
     * Stores the reported prices as one unsent PriceCheck of the slide's customer, for
     * HandyApiClient.sendPriceChecks. The check's id is its creation time. Nothing is stored when
     * no price was reported.
     */
    fun save() {
        if (response.isEmpty()) return
        val items = Gson().fromJson(response, Array<PriceCheckItem>::class.java)
        if (items.isEmpty()) return

        val now = Date().time
        val priceCheck = PriceCheck(now, requireArguments().getLong(CUSTOMER_ID_KEY), now)
        priceCheck.priceCheckItems = arrayListOf(*items)
        DbTaskManager.savePriceCheckToDb(priceCheck)
    }
}
