package com.evvidor.handy.activities.delivery

import android.app.AlertDialog
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.activities.form.FormActivity
import com.evvidor.handy.databinding.ActivityFinishDeliveryBinding
import com.evvidor.handy.domain.delivery.Delivery
import com.evvidor.handy.domain.delivery.DeliveryResult
import com.evvidor.handy.location.HandyRadar
import com.evvidor.handy.location.HandyRadarCallback
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.Util

/**
 * Ends a delivery reviewed in DeliveryDetailsActivity, which passes it in DELIVERY_KEY. The user
 * picks a result (effective ones, or ineffective ones when nothing was delivered) and may write a
 * comment; where the user stands is checked against the customer's location as the configuration
 * asks. The saved delivery is sent, the route inventory reduced, and the main menu opens (or the
 * delivery's form, when the configuration asks for it).
 */
class FinishDeliveryActivity : AppCompatActivity(), FinishDeliveryContract.View {

    companion object {
        const val DELIVERY_KEY = "delivery"
    }

    private lateinit var binding: ActivityFinishDeliveryBinding
    private val presenter = FinishDeliveryPresenter(this, FinishDeliveryDb(), FinishDeliveryApi())
    private var deliveryResults: List<DeliveryResult> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFinishDeliveryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val delivery = intent.getParcelableExtra<Delivery>(DELIVERY_KEY)
        if (delivery == null) {
            finish()
            return
        }
        presenter.delivery = delivery
        binding.activityFinishDeliveryToolbar.title = getString(R.string.end_delivery)
        binding.activityFinishDeliveryCustomerName.text = delivery.customer?.description
        binding.activityFinishDeliveryNewResultMenuTitleText.setText(R.string.you_have_to_select_a_result)
        binding.activityFinishDeliveryButton.setText(R.string.end_delivery)
        binding.animationViewAntenna.visibility = View.GONE
        binding.activityFinishDeliveryButton.setOnClickListener { finishDelivery() }

        if (presenter.isNothingDelivered()) presenter.getIneffectiveDeliveryResultList() else presenter.getDeliveryResultList()
        requestLocation()
    }

    /**
     * The last known location stands until a fresh fix replaces it.
     */
    private fun requestLocation() {
        HandyRadar.getLastKnownLocation()?.let { presenter.setDeliveryLocation(it) }
        HandyRadar.trackOnce(object : HandyRadarCallback {
            override fun onCallback(status: HandyRadar.RadarStatus, location: Location?) {
                if (!Util.isActivityAlive(this@FinishDeliveryActivity)) return
                if (status == HandyRadar.RadarStatus.SUCCESS && location != null) {
                    HandyRadar.setLastKnownLocation(location)
                    presenter.setDeliveryLocation(location)
                }
            }
        })
    }

    private fun finishDelivery() {
        val position = binding.activityFinishDeliveryResultsSpinner.selectedItemPosition
        val count = binding.activityFinishDeliveryResultsSpinner.adapter?.count ?: 0
        if (position in 0 until count) presenter.setDeliveryResult(deliveryResults[position])
        val configurations = ConfigurationsManager.loadConfigurations()
        presenter.validateDelivery(configurations.customerGeoFence,
                binding.activityFinishDeliveryCommentsEdit.text.toString().trim(),
                configurations.isDeliveryMustMatchAddress,
                configurations.isAskIfDeliveryAddressDoesNotMatch,
                configurations.isShowDialogAfterConfirmDelivery)
    }

    /**
     * DeliveryResultAdapter leaves out the list's last entry, the "pick a result" hint shown first.
     */
    override fun setupResultSpinner(deliveryResultList: List<DeliveryResult>) {
        if (!Util.isActivityAlive(this)) return
        val results = ArrayList(deliveryResultList)
        results.add(DeliveryResult(0, getString(R.string.you_have_to_select_a_result), true, false))
        deliveryResults = results
        val adapter = DeliveryResultAdapter(this, results)
        binding.activityFinishDeliveryResultsSpinner.adapter = adapter
        binding.activityFinishDeliveryResultsSpinner.setSelection(adapter.count)
    }

    override fun showDeliveryMustMatchLocationErrorDialog(delivery: Delivery) {
        AlertDialog.Builder(this)
                .setTitle(R.string.check_in_wrong_location)
                .setMessage(R.string.check_in_threshold_info_subtitle)
                .setPositiveButton(R.string.label_ok, null)
                .show()
    }

    override fun showAskIfDeliveryAddressDoesNotMatchErrorDialog() {
        AlertDialog.Builder(this)
                .setTitle(R.string.check_in_wrong_location)
                .setMessage(R.string.finish_delivery_far_from_customer_question)
                .setPositiveButton(R.string.end_delivery) { _, _ ->
                    presenter.saveDelivery(ConfigurationsManager.loadConfigurations().isShowDialogAfterConfirmDelivery)
                }
                .setNegativeButton(R.string.label_cancel, null)
                .show()
    }

    override fun showToast(stringId: Int) {
        NotificationService.Toast(getString(stringId))
    }

    /**
     * With the configuration's form-after-delivery, a delivery that names a form goes on to fill it.
     */
    override fun onDeliverySaved() {
        NotificationService.Toast(getString(R.string.form_delivery_confirmed))
        val delivery = presenter.delivery
        if (ConfigurationsManager.loadConfigurations().isShowFormAfterConfirmDelivery && delivery.answerFormId != 0L) {
            val intent = Intent(this, FormActivity::class.java)
            intent.putExtra(FormActivity.FORM_ID_KEY, delivery.answerFormId)
            intent.putExtra(FormActivity.CUSTOMER_ID_KEY, delivery.customer?.id ?: 0L)
            intent.putExtra(FormActivity.DELIVERY_KEY, delivery)
            startActivity(intent)
            finish()
        } else {
            openMainMenuActivity()
        }
    }

    override fun openMainMenuActivity() {
        val intent = Intent(this, MainMenuActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
