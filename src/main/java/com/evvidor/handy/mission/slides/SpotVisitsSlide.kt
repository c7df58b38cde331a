package com.evvidor.handy.mission.slides

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager

import com.evvidor.handy.R
import com.evvidor.handy.databinding.FragmentSpotVisitSlideBinding
import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.standspots.PickStandActivity
import com.evvidor.handy.mission.standspots.Spot
import com.evvidor.handy.mission.standspots.SpotVisit
import com.evvidor.handy.mission.standspots.SpotVisitsAdapter
import com.evvidor.handy.mission.standspots.SpotVisitsApi
import com.evvidor.handy.mission.standspots.SpotVisitsContract
import com.evvidor.handy.mission.standspots.SpotVisitsPresenter
import com.evvidor.handy.mission.standspots.Stand

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * FlowActivity's slide for a "spot" question.
 */
class SpotVisitsSlide : BindingSlide<FragmentSpotVisitSlideBinding>(), SpotVisitsContract.View {

    companion object {
        /** Action and result extra of a barcode scanner app (ZXing's scan intent). */
        private const val SCAN_ACTION = "com.google.zxing.client.android.SCAN"
        private const val SCAN_RESULT_KEY = "SCAN_RESULT"

        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question, customerId: Long): SpotVisitsSlide =
            SlideHelper.withQuestion(SpotVisitsSlide(), questionCount, indexOnMission, question, customerId)
    }

    private val presenter = SpotVisitsPresenter(this, SpotVisitsApi())

    private val spotVisits = ArrayList<SpotVisit>()
    private val adapter = SpotVisitsAdapter(spotVisits, { _, spotVisit -> onSpotVisitClicked(spotVisit) }, { scanStandQr() })

    /** The visit whose picture the camera is taking. */
    private var visitBeingCaptured: SpotVisit? = null

    private val question: Question
        get() = SlideHelper.questionOf(this)

    /**
     * The name of the app file that holds the spot visits as a JSON list (SpotVisit reads it back
     * from there); empty until the customer's spots are listed.
     */
    var response: String
        get() = responseFile
        set(value) {
            responseFile = value
            if (value.isNotEmpty()) {
                SpotVisit.readListFromFile(requireContext(), value) { showSpotVisits(it) }
            }
        }

    private var responseFile = ""

    private val camera = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val spotVisit = visitBeingCaptured ?: return@registerForActivityResult
        val path = SlideHelper.savePicture(requireContext(), result, SlideHelper.MISSION_PICTURES_DIR) ?: return@registerForActivityResult
        spotVisit.pictureUrl = path
        spotVisit.dateCapturedOn = System.currentTimeMillis()
        saveSpotVisits()
    }

    private val pickStand = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getParcelableExtra<Stand>(PickStandActivity.STAND_KEY)?.let { addStand(it) }
        }
    }

    private val scanner = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val code = result.data?.getStringExtra(SCAN_RESULT_KEY)
        if (result.resultCode != Activity.RESULT_OK || code == null) return@registerForActivityResult
        requireContext().doAsync {
            val stand = Stand.getByQrCode(code)
            uiThread { if (stand != null) addStand(stand) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (response.isEmpty()) presenter.getAllSpotsForCustomer(SlideHelper.customerIdOf(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentSpotVisitSlideBinding.inflate(inflater, container, false)
        binding = b
        SlideHelper.bindHeader(this, b.fragmentSpotVisitsSlideIndex, b.fragmentSpotVisitsSlideTitle,
            b.fragmentSpotVisitsSlideDescription, b.fragmentSpotVisitsSlideMandatoryText)
        b.fragmentSpotVisitsSlideEmptyViewText.setText(R.string.empty_spots_list)
        b.fragmentSpotVisitsSlideRecycler.layoutManager = LinearLayoutManager(requireContext())
        b.fragmentSpotVisitsSlideRecycler.adapter = adapter
        showEmptyView()
        return b.root
    }

    /**
     * Every spot of the customer gets a visit still to be done (captured on 0).
     */
    override fun onSpotsFetched(spotList: ArrayList<Spot>) {
        val now = System.currentTimeMillis()
        showSpotVisits(ArrayList(spotList.mapNotNull { spot ->
            val stand = spot.stand ?: return@mapNotNull null
            SpotVisit(spot.id, 0, spot.expirationDate < now, spot.comment, "", "", spot.expirationDate, false,
                stand.id, spot.dateCreated, spot.storeLocation, spot.activityType, spot.negotiationType,
                spot.negotiatedPerson, stand, spot.quantity, spot.new, spot.enabled, 0, spot.removeType ?: "")
        }))
        saveSpotVisits()
    }

    private fun showSpotVisits(list: ArrayList<SpotVisit>) {
        spotVisits.clear()
        spotVisits.addAll(list.sorted())
        adapter.notifyDataSetChanged()
        showEmptyView()
    }

    /** A visit is done by taking the picture of its stand; the add button picks a stand instead. */
    private fun onSpotVisitClicked(spotVisit: SpotVisit?) {
        if (spotVisit == null) {
            pickStand.launch(Intent(requireContext(), PickStandActivity::class.java))
        } else {
            visitBeingCaptured = spotVisit
            camera.launch(SlideHelper.cameraIntent())
        }
    }

    private fun scanStandQr() {
        try {
            scanner.launch(Intent(SCAN_ACTION))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(requireContext(), R.string.no_activity_to_handle_action_view_intent, Toast.LENGTH_SHORT).show()
        }
    }

    /** A stand placed during this visit: a new spot, created on the phone, still to be captured. */
    private fun addStand(stand: Stand) {
        spotVisits.add(SpotVisit(0, 0, false, "", "", "", null, true, stand.id, System.currentTimeMillis(), "",
            null, null, "", stand, 1, true))
        saveSpotVisits()
    }

    /** Writes the visits to the response file and shows them in their order (done ones last). */
    private fun saveSpotVisits() {
        spotVisits.sort()
        val fileName = "spot_visits_${question.questionId}.json"
        SpotVisit.writeListToFile(requireContext(), fileName, ArrayList(spotVisits))
        responseFile = fileName
        adapter.notifyDataSetChanged()
        showEmptyView()
    }

    private fun showEmptyView() {
        binding?.fragmentSpotVisitsSlideEmptyViewText?.visibility = if (spotVisits.isEmpty()) View.VISIBLE else View.GONE
    }
}
