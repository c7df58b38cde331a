package com.evvidor.handy.mission.qaincidents

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson

import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityQaIncidentsBinding
import com.evvidor.handy.mission.slides.SlideHelper
import com.evvidor.handy.product.model.Product

/**
 * Records one quality incident for the QA slide: the product, a picture and a comment. The
 * incident goes back as JSON in the QA_INCIDENT_KEY result extra.
 */
class QaIncidentActivity : AppCompatActivity() {

    companion object {
        /** Result extra: the incident as a JSON object. */
        const val QA_INCIDENT_KEY = "qa incident"
    }

    private lateinit var binding: ActivityQaIncidentsBinding
    private lateinit var saveItem: MenuItem

    private var product: Product? = null
    private var picturePath = ""

    private val camera = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        SlideHelper.savePicture(this, result, SlideHelper.MISSION_PICTURES_DIR)?.let {
            picturePath = it
            binding.activityQaIncidentsPhotoImage.setImageBitmap(BitmapFactory.decodeFile(it))
            enableSave()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQaIncidentsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        saveItem = SlideHelper.addSaveItem(binding.activityQaIncidentsToolbar, R.string.add_qa_incident) { save() }

        binding.activityQaIncidentsPhotoImageLoadingWheel.visibility = View.GONE
        binding.activityQaIncidentsProductNameText.setText(R.string.pick_qa_product)
        binding.activityQaIncidentsProductNameText.setOnClickListener {
            SlideHelper.pickProducts(this, false, emptyList()) { picked ->
                product = picked.first()
                binding.activityQaIncidentsProductNameText.text = picked.first().description
                enableSave()
            }
        }
        binding.activityQaIncidentsPlaceholderIcon.setOnClickListener { SlideHelper.takePicture(this, camera) }
    }

    @Deprecated("Camera permission result")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        SlideHelper.onCameraPermissionResult(requestCode, grantResults, camera)
    }

    /** An incident names its product and, as the mission upload sends every one, has a picture. */
    private fun enableSave() {
        saveItem.isEnabled = product != null && picturePath.isNotEmpty()
    }

    private fun save() {
        val product = product ?: return
        val qaIncident = QaIncident(picturePath, product.id, product.description,
            binding.activityQaIncidentsCommentsEdit.text.toString())
        setResult(RESULT_OK, Intent().putExtra(QA_INCIDENT_KEY, Gson().toJson(qaIncident)))
        finish()
    }
}
