package com.evvidor.handy.mission.slides

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.evvidor.handy.R
import com.evvidor.handy.databinding.FragmentQaSlideBinding
import com.evvidor.handy.databinding.QaIncidentListItemBinding
import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.qaincidents.QaIncident
import com.evvidor.handy.mission.qaincidents.QaIncidentActivity

import java.io.File

/**
 * FlowActivity's slide for a "qualityIncidence" question.
 */
class QaSlide : BindingSlide<FragmentQaSlideBinding>() {

    companion object {
        /**
         * The answer while no incident has been added: an empty JSON list. AmazonS3Service skips
         * it when uploading list pictures.
         */
        const val EMPTY_QA_LIST_RESPONSE = "[]"

        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question): QaSlide =
            SlideHelper.withQuestion(QaSlide(), questionCount, indexOnMission, question)
    }

    private val qaIncidents = ArrayList<QaIncident>()
    private val adapter = QaIncidentAdapter()

    /**
     * JSON list of the incidents added.
     */
    var response: String
        get() = if (qaIncidents.isEmpty()) EMPTY_QA_LIST_RESPONSE else QaIncident.serializeToJson(qaIncidents)
        set(value) {
            qaIncidents.clear()
            qaIncidents.addAll(QaIncident.deserializeFromJson(value))
            showQaIncidents()
        }

    private val addQaIncident = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val json = result.data?.getStringExtra(QaIncidentActivity.QA_INCIDENT_KEY)
        if (result.resultCode == Activity.RESULT_OK && json != null) {
            qaIncidents.add(Gson().fromJson(json, QaIncident::class.java))
            showQaIncidents()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentQaSlideBinding.inflate(inflater, container, false)
        binding = b
        SlideHelper.bindHeader(this, b.fragmentQaSlideIndex, b.fragmentQaSlideTitle,
            b.fragmentQaSlideDescription, b.fragmentQaSlideMandatoryText)
        b.fragmentQaSlideEmptyViewText.setText(R.string.empty_qa_incidents_list)
        b.fragmentQaSlideAddQaIncidentButton.setText(R.string.add_qa_incident)
        b.fragmentQaSlideAddQaIncidentButton.setOnClickListener {
            addQaIncident.launch(Intent(requireContext(), QaIncidentActivity::class.java))
        }
        b.fragmentQaSlideRecycler.layoutManager = LinearLayoutManager(requireContext())
        b.fragmentQaSlideRecycler.adapter = adapter
        showQaIncidents()
        return b.root
    }

    private fun showQaIncidents() {
        adapter.notifyDataSetChanged()
        binding?.fragmentQaSlideEmptyViewText?.visibility = if (qaIncidents.isEmpty()) View.VISIBLE else View.GONE
    }

    /** One row per incident: its picture, product and comment. */
    private inner class QaIncidentAdapter : RecyclerView.Adapter<QaIncidentAdapter.ViewHolder>() {

        inner class ViewHolder(val row: QaIncidentListItemBinding) : RecyclerView.ViewHolder(row.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(QaIncidentListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = qaIncidents.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val qaIncident = qaIncidents[position]
            holder.row.qaIncidentListItemProductName.text = qaIncident.productName
            holder.row.qaIncidentListItemComments.text = qaIncident.comment
            Glide.with(holder.row.root).load(File(qaIncident.pictureUrl)).into(holder.row.qaIncidentListItemImage)
        }
    }
}
