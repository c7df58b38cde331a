package com.evvidor.handy.assetModule.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.R
import com.evvidor.handy.assetModule.adapters.AssetExpandableListAdapter
import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.assetModule.model.AssetGroupList
import com.evvidor.handy.assetModule.presenter.AssetListApi
import com.evvidor.handy.assetModule.presenter.AssetListContract
import com.evvidor.handy.assetModule.presenter.AssetListDb
import com.evvidor.handy.assetModule.presenter.AssetListPresenter
import com.evvidor.handy.databinding.ActivityAssetListBinding
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.services.assetModule.AssetServiceCsv
import com.evvidor.handy.util.Util

import kotlinx.coroutines.Dispatchers

/**
 * A customer's assets. CustomerDetailUtil opens it with the "customerId" extra.
 *
 * Assets are grouped by model; a child opens the asset's detail and its verify button opens
 * AssetVerifyActivity (AssetExpandableListAdapter, request code 2). The toolbar's sync item
 * downloads models, assets, comments and asset customers one after another, then reloads the list.
 */
class AssetListActivity : AppCompatActivity(), AssetListContract.View {

    companion object {
        private const val SYNC_MENU_ID = 1
        private const val VERIFY_ACTIVITY_REQUEST_CODE = 2
    }

    private lateinit var binding: ActivityAssetListBinding
    private lateinit var presenter: AssetListPresenter
    private lateinit var adapter: AssetExpandableListAdapter
    private var customerId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAssetListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter = AssetListPresenter(this, AssetListDb(), AssetListApi(), Dispatchers.Main, Dispatchers.IO)

        adapter = AssetExpandableListAdapter(this)
        binding.expandableListView.setAdapter(adapter)
        binding.expandableListView.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val intent = Intent(this, AssetDetailActivity::class.java)
            intent.putExtra("asset id", adapter.getChild(groupPosition, childPosition).id)
            startActivity(intent)
            true
        }

        binding.assetListToolbar.setTitle(R.string.label_assets)
        val syncItem = binding.assetListToolbar.menu.add(0, SYNC_MENU_ID, 0, R.string.asset_list_sync)
        syncItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        binding.assetListToolbar.setOnMenuItemClickListener {
            syncAssets()
            true
        }
        binding.fabScanAsset.setOnClickListener {
            startActivity(Intent(this, AssetScanActivity::class.java).putExtra("customerId", customerId))
        }

        customerId = intent.getLongExtra("customerId", 0L)
        binding.assetListLoadingProgressBar.visibility = View.VISIBLE
        presenter.getCustomer(customerId)
    }

    override fun initializeScreen(customer: Customer) {
        binding.assetListToolbar.subtitle = customer.description
        binding.tvMonthSales.setText(R.string.asset_list_month_sales)
        binding.tvSalesOrderTotal.text = Util.formatMoney(AssetServiceCsv.getCustomerTotalSales(customer.id))
        presenter.getGroups(customer.id)
    }

    /**
     * Each group's assets are loaded at once, so its header shows how many there are.
     */
    override fun setGroupsList(groups: ArrayList<AssetGroupList>) {
        if (!Util.isActivityAlive(this)) return
        binding.assetListLoadingProgressBar.visibility = View.GONE
        adapter.groups = groups
        adapter.notifyDataSetChanged()
        binding.tvEmpty.visibility = if (groups.isEmpty()) View.VISIBLE else View.GONE
        binding.tvEmpty.setText(R.string.asset_list_empty)
        groups.forEachIndexed { position, group -> presenter.getItemsForGroup(position, group, customerId) }
    }

    override fun setItemsToGroup(groupPosition: Int, items: List<Asset>) {
        if (!Util.isActivityAlive(this) || groupPosition >= adapter.groups.size) return
        val group = adapter.groups[groupPosition]
        if (group.items.isEmpty()) group.addAll(items)
        adapter.notifyDataSetChanged()
    }

    override fun displayErrorFindingCustomer() {
        NotificationService.Toast(getString(R.string.main_menu_customer_not_found))
        closeActivity()
    }

    override fun closeActivity() {
        finish()
    }

    // region sync: models, then assets, then comments, then asset customers
    private fun syncAssets() {
        binding.assetListLoadingProgressBar.visibility = View.VISIBLE
        showSyncStep(R.string.asset_models_update_message)
        presenter.updateAssetModels()
    }

    private fun showSyncStep(message: Int) {
        binding.tvEmpty.visibility = View.VISIBLE
        binding.tvEmpty.setText(message)
    }

    private fun syncFailed(message: String) {
        binding.assetListLoadingProgressBar.visibility = View.GONE
        binding.tvEmpty.visibility = if (adapter.groups.isEmpty()) View.VISIBLE else View.GONE
        binding.tvEmpty.setText(R.string.asset_list_empty)
        NotificationService.Toast(message)
    }

    override fun finishedUpdatingAssetModels() {
        showSyncStep(R.string.asset_update_message)
        presenter.updateAssets()
    }

    override fun errorUpdatingAssetModels(message: String) = syncFailed(message)

    override fun finishedUpdatingAssets() {
        showSyncStep(R.string.asset_comment_update_message)
        presenter.updateAssetComments()
    }

    override fun errorUpdatingAssets(message: String) = syncFailed(message)

    override fun finishedUpdatingAssetComments() {
        showSyncStep(R.string.asset_customer_update_message)
        presenter.updateAssetCustomers()
    }

    override fun errorUpdatingAssetComments(message: String) = syncFailed(message)

    override fun finishedUpdatingAssetCustomers() {
        if (!Util.isActivityAlive(this)) return
        presenter.getCustomer(customerId)
    }

    override fun errorUpdatingAssetCustomers(message: String) = syncFailed(message)
    // endregion

    /**
     * A verified asset changes its state in the list, so the groups are read again.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == VERIFY_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            presenter.getGroups(customerId)
        }
    }
}
