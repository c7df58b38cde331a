package com.evvidor.handy.mission.slides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.evvidor.handy.R
import com.evvidor.handy.databinding.FragmentInventorySlideBinding
import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.inventory.InventoryProductAdapter
import com.evvidor.handy.mission.inventory.InventorySlideApi
import com.evvidor.handy.mission.inventory.InventorySlideContract
import com.evvidor.handy.mission.inventory.InventorySlidePresenter
import com.evvidor.handy.mission.models.InventoryProduct
import com.evvidor.handy.product.model.Product

/**
 * FlowActivity's slide for an "inventory" question.
 */
class InventorySlide : BindingSlide<FragmentInventorySlideBinding>(), InventorySlideContract.View {

    companion object {
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question, customerId: Long): InventorySlide =
            SlideHelper.withQuestion(InventorySlide(), questionCount, indexOnMission, question, customerId)
    }

    private val presenter = InventorySlidePresenter(this, InventorySlideApi())

    /** The counted products; kept here so the count survives the slide's view. */
    private var adapter: InventoryProductAdapter? = null

    private val question: Question
        get() = SlideHelper.questionOf(this)

    private val customerId: Long
        get() = SlideHelper.customerIdOf(this)

    /** Until the slide is answered (or a response is restored) it starts from the last count. */
    private var answered = false

    /** A response restored before onCreate, parsed once the adapter exists. */
    private var pendingResponse: String? = null

    /**
     * The count as a JSON list of product ids and quantities; empty while no product is listed.
     * Reading it stores the count as this customer's last inventory for the question.
     */
    var response: String
        get() {
            val products = adapter?.productList ?: return ""
            if (products.isEmpty()) return ""
            val inventory = ArrayList(products.map {
                InventoryProduct(it.id, it.quantity, customerId, question.formId, question.questionId)
            })
            presenter.saveInventoryProductsToDb(inventory)
            return presenter.serializeResponse(inventory)
        }
        set(value) {
            answered = true
            if (adapter == null) pendingResponse = value else presenter.parseProductsFromJson(value)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = InventoryProductAdapter(requireContext(), arrayListOf(), this) { product -> removeProduct(product) }
        if (!answered) presenter.getLastInventory(customerId, question.formId, question.questionId)
        else pendingResponse?.let { presenter.parseProductsFromJson(it) }
        pendingResponse = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentInventorySlideBinding.inflate(inflater, container, false)
        binding = b
        SlideHelper.bindHeader(this, b.fragmentInventorySlideIndex, b.fragmentInventorySlideTitle,
            b.fragmentInventorySlideDescription, b.fragmentInventorySlideMandatoryText)
        b.fragmentInventorySlideRecycler.layoutManager = LinearLayoutManager(requireContext())
        b.fragmentInventorySlideRecycler.adapter = adapter
        b.fragmentInventorySlideAddItemButton.setText(R.string.add_products)
        b.fragmentInventorySlideEmptyViewText.setText(R.string.empty_products_list)
        b.fragmentInventorySlideAddItemButton.setOnClickListener {
            val listed = adapter?.productList?.map { it.id } ?: emptyList()
            SlideHelper.pickProducts(requireContext(), true, listed) { picked -> adapter?.addProducts(picked); showEmptyView() }
        }
        showEmptyView()
        return b.root
    }

    override fun displayProducts(productList: ArrayList<Product>) {
        adapter?.refillProducts(productList)
        showEmptyView()
    }

    private fun removeProduct(product: Product) {
        val position = adapter?.productList?.indexOf(product) ?: return
        if (position < 0) return
        adapter?.productList?.removeAt(position)
        adapter?.notifyItemRemoved(position)
        showEmptyView()
    }

    private fun showEmptyView() {
        binding?.fragmentInventorySlideEmptyViewText?.visibility =
            if (adapter?.productList.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}
