package com.evvidor.handy.mission.earnedspots

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.R
import com.evvidor.handy.databinding.ActivityAddEarnedSpotBinding
import com.evvidor.handy.mission.slides.SlideHelper
import com.evvidor.handy.util.DateUtil

import java.util.Calendar

/**
 * Adds an earned spot (photo, expiration date, comment). The spot goes back to the earned spots
 * slide as the EARNED_SPOT_KEY result extra.
 */
class AddEarnedSpotActivity : AppCompatActivity() {

    companion object {
        /**
         * Format of an earned spot's expiration date, as EarnedSpotsAdapter shows it; the same
         * day/month/year form as the spot visit list (SpotVisitsAdapter).
         */
        const val EARNED_SPOT_EXPIRATION_DATE_FORMAT = "dd/MM/yyyy"

        /** Result extra: the EarnedSpot added. */
        const val EARNED_SPOT_KEY = "earned spot"
    }

    private lateinit var binding: ActivityAddEarnedSpotBinding
    private lateinit var saveItem: MenuItem

    private var picturePath = ""
    private var expirationDate = 0L

    private val camera = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        SlideHelper.savePicture(this, result, SlideHelper.MISSION_PICTURES_DIR)?.let {
            picturePath = it
            binding.activityAddEarnedSpotPhotoImage.setImageBitmap(BitmapFactory.decodeFile(it))
            // The mission upload sends every earned spot's picture, so a spot needs one.
            saveItem.isEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddEarnedSpotBinding.inflate(layoutInflater)
        setContentView(binding.root)

        saveItem = SlideHelper.addSaveItem(binding.activityAddEarnedSpotToolbar, R.string.add_earned_spot) { save() }

        binding.activityAddEarnedSpotPhotoImageLoadingWheel.visibility = View.GONE
        binding.activityAddEarnedSpotExpirationDateText.setText(R.string.pick_expiration_date)
        binding.activityAddEarnedSpotExpirationDateLayout.setOnClickListener { pickExpirationDate() }
        binding.activityAddEarnedSpotPlaceholderIcon.setOnClickListener { SlideHelper.takePicture(this, camera) }
    }

    @Deprecated("Camera permission result")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        SlideHelper.onCameraPermissionResult(requestCode, grantResults, camera)
    }

    /** The spot expires at the end of the day picked. */
    private fun pickExpirationDate() {
        val calendar = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day ->
            calendar.set(year, month, day, 23, 59, 59)
            expirationDate = calendar.timeInMillis
            binding.activityAddEarnedSpotExpirationDateText.text =
                DateUtil.convertTimestampToDateWithFormat(expirationDate, EARNED_SPOT_EXPIRATION_DATE_FORMAT)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun save() {
        val earnedSpot = EarnedSpot(picturePath, expirationDate,
            binding.activityAddEarnedSpotCommentsEdit.text.toString(), System.currentTimeMillis())
        setResult(RESULT_OK, Intent().putExtra(EARNED_SPOT_KEY, earnedSpot))
        finish()
    }
}
