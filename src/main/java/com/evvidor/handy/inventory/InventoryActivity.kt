package com.evvidor.handy.inventory

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.activities.productscan.ProductScanActivity
import com.evvidor.handy.databinding.ActivityInventoryBinding
import com.evvidor.handy.db.DbTaskManager
import com.evvidor.handy.domain.customer.Customer
import com.evvidor.handy.product.ProductDetailActivity
import com.evvidor.handy.product.model.ProductItemList
import com.evvidor.handy.services.InventoryService
import com.evvidor.handy.services.NotificationService
import com.evvidor.handy.util.Util

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * A customer's inventory entry. CustomerDetailUtil opens it with the "customerId" extra; the
 * visit notification opens it without extras (the customer of the current visit). Every enabled
 * product is listed by family to be counted; the scan button finds a product by its code.
 */
class InventoryActivity : AppCompatActivity(), InventoryContract.View, InventoryProductChangedListener {

    companion object {
        const val SAVE_MENU_ID = 1
        const val SAVE_ADJUSTMENT_MENU_ID = 2
        const val SCAN_REQUEST_CODE = 1
    }

    private lateinit var binding: ActivityInventoryBinding
    private val presenter = InventoryPresenter(this, InventoryDb())
    private val fractionsAllowed = ConfigurationsManager.loadConfigurations().isFractionsInQuantityAllowed
    private lateinit var adapter: InventoryProductsExpandableListAdapter
    private var customer: Customer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInventoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        adapter = InventoryProductsExpandableListAdapter(this, this, fractionsAllowed)
        binding.activityInventoryExpandableListView.setAdapter(adapter)
        binding.activityInventoryToolbar.title = getString(R.string.label_inventory)
        binding.activityInventoryToolbar.menu.add(0, SAVE_MENU_ID, 0, R.string.order_save)
        binding.activityInventoryToolbar.menu.add(0, SAVE_ADJUSTMENT_MENU_ID, 1, R.string.inventory_entry_save_adjustment)
        binding.activityInventoryToolbar.setOnMenuItemClickListener { menuItem ->
            customer?.let { presenter.saveInventory(it, adapter.getItems(false), menuItem.itemId == SAVE_ADJUSTMENT_MENU_ID) }
            true
        }
        binding.inventoryScanFab.setOnClickListener {
            val intent = Intent(this, ProductScanActivity::class.java)
            intent.putExtra("customerId", customer?.id ?: 0L)
            startActivityForResult(intent, SCAN_REQUEST_CODE)
        }
        presenter.getCustomer(intent.getLongExtra("customerId", 0))
    }

    /**
     * Lists every enabled product, priced for the customer, with nothing counted yet.
     */
    override fun setCustomer(customer: Customer) {
        this.customer = customer
        binding.activityInventoryCustomerDescription.text = customer.description
        doAsync {
            val items = DbTaskManager.getEnabledFamilies().flatMap { family ->
                DbTaskManager.getProductsForFamily(family.id, customer.id, customer.customerFather ?: 0L, customer.priceList, "", false)
            }
            uiThread {
                adapter.setItems(items)
                for (groupPosition in 0 until adapter.groupCount) {
                    binding.activityInventoryExpandableListView.expandGroup(groupPosition)
                }
            }
        }
    }

    override fun errorGettingCustomer(customerId: Long) {
        NotificationService.Toast(getString(R.string.label_generic_error))
        finish()
    }

    /**
     * The count is stored and sent to the server.
     */
    override fun onInventorySaved() {
        NotificationService.Toast(getString(R.string.inventory_entry_saved))
        InventoryService.updateRemotely()
        finish()
    }

    override fun errorSavingInventory() {
        NotificationService.alert(getString(R.string.generic_error), getString(R.string.inventory_entry_error_saving), this)
    }

    override fun showProductDetails(productItemList: ProductItemList) {
        val intent = Intent(this, ProductDetailActivity::class.java)
        intent.putExtra("product id", productItemList.productId)
        startActivity(intent)
    }

    override fun addQuantity(productItemList: ProductItemList) {
        productItemList.add()
        adapter.notifyDataSetChanged()
    }

    override fun subtractQuantity(productItemList: ProductItemList) {
        if (productItemList.quantity >= 1 || adapter.negativesAllowed) {
            productItemList.subtract()
            adapter.notifyDataSetChanged()
        }
    }

    override fun setQuantity(productItemList: ProductItemList) {
        val edit = EditText(this)
        edit.inputType = InputType.TYPE_CLASS_NUMBER or (if (fractionsAllowed) InputType.TYPE_NUMBER_FLAG_DECIMAL else 0)
        edit.setText(Util.formatNumber(productItemList.quantity).replace(",", ""))
        AlertDialog.Builder(this)
                .setTitle(productItemList.description)
                .setView(edit)
                .setPositiveButton(R.string.label_ok) { _, _ ->
                    val quantity = edit.text.toString().toDoubleOrNull() ?: return@setPositiveButton
                    productItemList.quantity = if (fractionsAllowed) quantity else quantity.toLong().toDouble()
                    adapter.notifyDataSetChanged()
                }
                .setNegativeButton(R.string.label_cancel, null)
                .show()
    }

    /**
     * A scanned product counts one more piece.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != SCAN_REQUEST_CODE || resultCode != Activity.RESULT_OK) return
        @Suppress("DEPRECATION")
        val scanned = data?.getParcelableExtra<ProductItemList>(ProductScanActivity.SCANNED_PRODUCT_EXTRA) ?: return
        val listed = adapter.getItems(false).firstOrNull { it.code == scanned.code }
        if (listed != null) {
            listed.add()
            adapter.notifyDataSetChanged()
        } else {
            scanned.quantity = 1.0
            adapter.setItems(listOf(scanned))
        }
    }
}
