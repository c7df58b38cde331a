package com.evvidor.handy.mission.slides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup


import com.evvidor.handy.R
import com.evvidor.handy.databinding.FragmentCompetenceProductSlideBinding
import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.models.CompetenceComparison

/**
 * FlowActivity's slide for a "productsVsCompetition" question.
 */
class CompetenceProductSlide : BindingSlide<FragmentCompetenceProductSlideBinding>() {

    companion object {
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): CompetenceProductSlide =
            SlideHelper.withQuestion(CompetenceProductSlide(), questionCount, indexOnMission, question)
    }

    private var ownCount: Int? = null
    private var competitionCount: Int? = null
    private var comment = ""

    /** The own products' share of the products counted, in percent. */
    private val ownPercentage: Int
        get() {
            val total = (ownCount ?: 0) + (competitionCount ?: 0)
            return if (total == 0) 0 else Math.round((ownCount ?: 0) * 100f / total)
        }

    /**
     * The comparison as a JSON list with one CompetenceComparison, which FlowActivity stores for
     * this slide; empty until both counts are entered.
     */
    var response: String
        get() {
            val own = ownCount ?: return ""
            val competition = competitionCount ?: return ""
            return CompetenceComparison.serializeToJson(arrayListOf(CompetenceComparison(own, competition, ownPercentage, comment)))
        }
        set(value) {
            CompetenceComparison.deserializeFromJson(value).firstOrNull()?.let {
                ownCount = it.myCount
                competitionCount = it.competitionCount
                comment = it.comment
                showComparison()
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentCompetenceProductSlideBinding.inflate(inflater, container, false)
        binding = b
        SlideHelper.bindHeader(this, b.fragmentCompetenceProductSlideIndex, b.fragmentCompetenceProductSlideTitle,
            b.fragmentCompetenceProductSlideDescription, b.fragmentCompetenceProductSlideMandatoryText)
        b.fragmentCompetenceProductSlideProductsLeft.visibility = View.GONE
        showComparison()
        SlideHelper.onTextChanged(b.fragmentCompetenceProductSlideOwnQuantityEdit) { ownCount = it.toIntOrNull(); showPercentages() }
        SlideHelper.onTextChanged(b.fragmentCompetenceProductSlideCompetenceQuantityEdit) { competitionCount = it.toIntOrNull(); showPercentages() }
        SlideHelper.onTextChanged(b.fragmentCompetenceProductSlideCommentsEdit) { comment = it }
        return b.root
    }

    private fun showComparison() {
        val b = binding ?: return
        b.fragmentCompetenceProductSlideOwnQuantityEdit.setText(ownCount?.toString() ?: "")
        b.fragmentCompetenceProductSlideCompetenceQuantityEdit.setText(competitionCount?.toString() ?: "")
        b.fragmentCompetenceProductSlideCommentsEdit.setText(comment)
        showPercentages()
    }

    private fun showPercentages() {
        val b = binding ?: return
        val counted = ownCount != null && competitionCount != null
        b.fragmentCompetenceProductSlidePercentageLayout.visibility = if (counted) View.VISIBLE else View.GONE
        b.fragmentCompetenceProductSlideOwnPercentage.text = getString(R.string.own_percentage_format, ownPercentage)
        b.fragmentCompetenceProductSlideCompetencePercentage.text = getString(R.string.competence_percentage_format, 100 - ownPercentage)
    }
}
