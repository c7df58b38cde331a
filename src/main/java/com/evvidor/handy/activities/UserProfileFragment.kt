package com.evvidor.handy.activities

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.databinding.FragmentUserProfileBinding
import com.evvidor.handy.databinding.SettingsLayoutBinding
import com.evvidor.handy.domain.util.OperationResult
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.services.SessionService
import com.evvidor.handy.sync.LogoutSyncManager
import com.evvidor.handy.util.DateUtil
import com.evvidor.handy.util.OnSyncListener
import com.evvidor.handy.util.RatingDialog
import com.evvidor.handy.util.SyncProgress
import com.evvidor.handy.util.Util

/**
 * User profile, settings and log out. UserProfileSessionCloseListener reports the logout sync to
 * it.
 */
class UserProfileFragment : Fragment() {

    /**
     * Progress dialog of the logout sync; null until the screen shows one.
     */
    var progressDialog: AlertDialog? = null

    private lateinit var settings: SettingsLayoutBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUserProfileBinding.inflate(inflater, container, false)
        // The settings are listed under the user's data.
        settings = SettingsLayoutBinding.inflate(inflater, binding.profileFragmentUserLayout, true)

        val configurations = ConfigurationsManager.loadConfigurations()
        binding.fragmentProfileUserNameTextView.text = configurations.name
        binding.fragmentProfileUsernameTextView.text = configurations.username
        binding.fragmentProfileUserTypeTextView.text = configurations.userType
        val context = requireContext()
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        binding.fragmentProfileVersionTextView.text = getString(R.string.profile_version, versionName)
        binding.fragmentProfileConnectionStatusTextView.setText(if (Util.isNetworkAvailable()) R.string.profile_online else R.string.profile_offline)
        if (configurations.companyPicturePath.isNotEmpty()) {
            binding.fragmentProfileCompanyLogo.setImageBitmap(BitmapFactory.decodeFile(configurations.companyPicturePath))
        }

        settings.checkboxCanSaveAgenda.isChecked = configurations.isCanSaveAgenda
        settings.checkboxCanSaveAgenda.setOnCheckedChangeListener { _, isChecked ->
            val current = ConfigurationsManager.loadConfigurations()
            current.isCanSaveAgenda = isChecked
            ConfigurationsManager.saveConfigurations(current)
        }
        settings.fragmentProfileSettingSyncedPrinterName.text = configurations.syncedPrinterName
        showLastSyncDate()
        settings.fragmentProfileSettingSync.setOnClickListener { synchronize() }
        settings.fragmentProfileSettingRateApp.setOnClickListener { RatingDialog(requireActivity(), false).show() }
        settings.fragmentProfileSettingLogOut.setOnClickListener { logOut() }
        return binding.root
    }

    private fun showLastSyncDate() {
        settings.fragmentProfileSettingSyncLastDate.text =
            getString(R.string.profile_last_sync, DateUtil.parseTimestampFormatString(SessionService.getLastSyncDate().time))
    }

    private fun showProgressDialog(messageId: Int) {
        progressDialog = AlertDialog.Builder(requireContext()).setMessage(messageId).setCancelable(false).show()
    }

    private fun synchronize() {
        showProgressDialog(R.string.setting_up_synchronization)
        SessionService.synchronizeEverything(false, false, object : OnSyncListener {
            override fun onProgressUpdateInfo(syncProgress: SyncProgress) = updateProgressDialog(syncProgress)

            override fun onSyncFinished(operationResult: OperationResult) {
                activity?.runOnUiThread {
                    progressDialog?.dismiss()
                    if (operationResult.isError) NotificationService.alert(getString(R.string.generic_error), operationResult.message, activity)
                    showLastSyncDate()
                }
            }
        })
    }

    /**
     * The logout sync uploads what is pending, closes the session on the server and wipes the local
     * data; UserProfileSessionCloseListener then opens the login screen.
     */
    private fun logOut() {
        showProgressDialog(R.string.logging_out)
        LogoutSyncManager.useNewLogoutMethod { useNewLogoutMethod ->
            SessionService.closeSession(useNewLogoutMethod, UserProfileSessionCloseListener(this))
        }
    }

    /**
     * The close-session task reports progress off the UI thread, so the message is set on it.
     */
    fun updateProgressDialog(syncProgress: SyncProgress) {
        activity?.runOnUiThread { progressDialog?.setMessage(syncProgress.message) }
    }
}
