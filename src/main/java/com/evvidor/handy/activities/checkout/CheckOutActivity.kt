package com.evvidor.handy.activities.checkout

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.evvidor.handy.R
import com.evvidor.handy.activities.form.FormActivity
import com.evvidor.handy.databinding.ActivityCheckOutBinding
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.Visit
import com.evvidor.handy.domain.VisitResult
import com.evvidor.handy.domain.form.Form
import com.evvidor.handy.main.MainMenuActivity
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.Util
import com.evvidor.handy.util.adapters.VisitResultAdapter
import kotlinx.coroutines.Dispatchers

/**
 * Ends the current visit. Opened without extras by CustomerDetailUtil, the visit notification
 * (NotificationService) and the geofence exit (GeofenceTransitionIntentService,
 * GeofenceBroadcastReceiver).
 *
 * The user picks a result and may write a comment; a result that needs a form opens that form,
 * which ends the visit once it is saved. Ending the visit here goes back to the main menu.
 */
class CheckOutActivity : AppCompatActivity(), CheckOutContract.View {

    private lateinit var binding: ActivityCheckOutBinding
    private lateinit var presenter: CheckOutPresenter
    private var visit: Visit? = null
    private var visitResults: List<VisitResult> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckOutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.activityCheckOutToolbar.title = getString(R.string.end_visit)
        binding.activityCheckOutEndVisitButton.text = getString(R.string.end_visit)
        binding.activityCheckOutCancelVisitButton.text = getString(R.string.cancel)
        binding.activityCheckOutFormToFillLayout.visibility = View.GONE
        binding.activityCheckOutNewResultMenuTitleText.text = getString(R.string.you_have_to_select_a_result)
        binding.activityCheckOutCancelVisitButton.setOnClickListener { finish() }
        binding.activityCheckOutEndVisitButton.setOnClickListener { endVisit() }

        presenter = CheckOutPresenter(this, DbTaskManager(), CheckOutApi(), Dispatchers.Main, Dispatchers.IO)
        presenter.getInitialData()
    }

    /**
     * The spinner's last entry is the "pick a result" hint, which VisitResultAdapter leaves out of
     * its count.
     */
    private fun selectedVisitResult(): VisitResult? {
        val position = binding.activityCheckOutVisitResultsSpinner.selectedItemPosition
        val count = binding.activityCheckOutVisitResultsSpinner.adapter?.count ?: 0
        return if (position in 0 until count) visitResults[position] else null
    }

    private fun endVisit() {
        val currentVisit = visit ?: return
        val result = selectedVisitResult()
        if (result == null) {
            NotificationService.toast(getString(R.string.you_have_to_select_a_result))
            return
        }
        if (result.formGroupVersion != 0L) {
            presenter.getFormByGroupVersion(result.formGroupVersion)
            return
        }
        presenter.makeCheckOut(result, binding.activityCheckOutCommentsEdit.text.toString().trim(), true)
        presenter.checkIfCustomerHasScheduledVisitsForToday(currentVisit.customer)
    }

    override fun launchMainMenuActivity(visitFinished: Boolean, hasScheduledVisitForToday: Boolean) {
        val intent = Intent(this, MainMenuActivity::class.java)
        intent.putExtra("visit_finished", visitFinished)
        intent.putExtra("has_scheduled_visit_for_today", hasScheduledVisitForToday)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    override fun onInitialDataFetched(visit: Visit, visitResultList: ArrayList<VisitResult>) {
        if (!Util.isActivityAlive(this)) return
        this.visit = visit
        binding.customerNameTextView.text =
            "${getString(R.string.check_out_activity_in_visit_with)} ${visit.customer.description}"
        presenter.filterVisitResults(visitResultList)
    }

    override fun onVisitResultsFiltered(visitResultList: ArrayList<VisitResult>) {
        if (!Util.isActivityAlive(this)) return
        visitResultList.add(VisitResult(0, getString(R.string.you_have_to_select_a_result), true, false, 0, ""))
        visitResults = visitResultList
        val adapter = VisitResultAdapter(this, visitResultList)
        binding.activityCheckOutVisitResultsSpinner.adapter = adapter
        binding.activityCheckOutVisitResultsSpinner.setSelection(adapter.count)
    }

    /**
     * The chosen result is answered with this form: the form screen ends the visit with the result
     * and comment once the form is saved.
     */
    override fun onFormFetched(form: Form) {
        if (!Util.isActivityAlive(this)) return
        val currentVisit = visit ?: return
        val result = selectedVisitResult() ?: return
        val intent = Intent(this, FormActivity::class.java)
        intent.putExtra(FormActivity.FORM_GROUP_VERSION_KEY, result.formGroupVersion)
        intent.putExtra(FormActivity.CUSTOMER_ID_KEY, currentVisit.customer.id)
        intent.putExtra(FormActivity.VISIT_ID_KEY, currentVisit.id)
        intent.putExtra(FormActivity.VISIT_RESULT_ID_KEY, result.id)
        intent.putExtra(FormActivity.VISIT_COMMENT_KEY, binding.activityCheckOutCommentsEdit.text.toString().trim())
        startActivity(intent)
        finish()
    }
}
