package com.evvidor.handy.mission.slides

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager

import com.evvidor.handy.R
import com.evvidor.handy.databinding.FragmentEarnedSpotsSlideBinding
import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.earnedspots.AddEarnedSpotActivity
import com.evvidor.handy.mission.earnedspots.EarnedSpot
import com.evvidor.handy.mission.earnedspots.EarnedSpotsAdapter

/**
 * FlowActivity's slide for an "earnedSpot" question.
 */
class EarnedSpotsSlide : BindingSlide<FragmentEarnedSpotsSlideBinding>() {

    companion object {
        /**
         * The answer while no spot has been added: an empty JSON list, as
         * EarnedSpot.serializeToJson gives it. FlowActivity counts it as unanswered and reads it
         * through the Companion getter, so it is not const.
         */
        val EMPTY_EARNED_SPOT_LIST_RESPONSE = "[]"

        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): EarnedSpotsSlide =
            SlideHelper.withQuestion(EarnedSpotsSlide(), questionCount, indexOnMission, question)
    }

    private val earnedSpots = ArrayList<EarnedSpot>()
    private val adapter = EarnedSpotsAdapter(earnedSpots)

    /**
     * JSON list of the earned spots added.
     */
    var response: String
        get() = EarnedSpot.serializeToJson(earnedSpots)
        set(value) {
            earnedSpots.clear()
            earnedSpots.addAll(EarnedSpot.deserializeFromJson(value))
            showEarnedSpots()
        }

    private val addEarnedSpot = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val earnedSpot = result.data?.getParcelableExtra<EarnedSpot>(AddEarnedSpotActivity.EARNED_SPOT_KEY)
        if (result.resultCode == Activity.RESULT_OK && earnedSpot != null) {
            earnedSpots.add(earnedSpot)
            showEarnedSpots()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentEarnedSpotsSlideBinding.inflate(inflater, container, false)
        binding = b
        SlideHelper.bindHeader(this, b.fragmentEarnedSpotsSlideIndex, b.fragmentEarnedSpotsSlideTitle,
            b.fragmentEarnedSpotsSlideDescription, b.fragmentEarnedSpotsSlideMandatoryText)
        b.fragmentEarnedSpotsSlideEmptyViewText.setText(R.string.empty_earned_spots_list)
        b.fragmentEarnedSpotsSlideAddSpotButton.setText(R.string.add_earned_spot)
        b.fragmentEarnedSpotsSlideAddSpotButton.setOnClickListener {
            addEarnedSpot.launch(Intent(requireContext(), AddEarnedSpotActivity::class.java))
        }
        b.fragmentEarnedSpotsSlideRecycler.layoutManager = LinearLayoutManager(requireContext())
        b.fragmentEarnedSpotsSlideRecycler.adapter = adapter
        showEarnedSpots()
        return b.root
    }

    private fun showEarnedSpots() {
        adapter.notifyDataSetChanged()
        binding?.fragmentEarnedSpotsSlideEmptyViewText?.visibility = if (earnedSpots.isEmpty()) View.VISIBLE else View.GONE
    }
}
