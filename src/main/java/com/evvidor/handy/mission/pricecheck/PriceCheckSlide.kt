package com.evvidor.handy.mission.pricecheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.evvidor.handy.R
import com.evvidor.handy.databinding.FragmentPriceCheckSlideBinding
import com.evvidor.handy.domain.form.Question
import com.evvidor.handy.mission.slides.BindingSlide
import com.evvidor.handy.mission.slides.SlideHelper
import com.evvidor.handy.mission.pricecheck.models.PriceCheck
import com.evvidor.handy.mission.pricecheck.models.PriceCheckItem

import java.util.Date

/**
 * FlowActivity's slide for a "priceCheck" question: the prices reported for the customer's
 * products.
 */
class PriceCheckSlide : BindingSlide<FragmentPriceCheckSlideBinding>(), PriceCheckSlideContract.View {

    companion object {
        fun newInstance(questionCount: Int, indexOnMission: Int, question: Question, customerId: Long): PriceCheckSlide =
            SlideHelper.withQuestion(PriceCheckSlide(), questionCount, indexOnMission, question, customerId)
    }

    private val presenter = PriceCheckSlidePresenter(this, PriceCheckSlideApi())

    /** The products being checked; kept here so the prices survive the slide's view. */
    private var adapter: PriceCheckProductAdapter? = null

    /**
     * JSON list of the reported PriceCheckItems, as PriceCheckSlidePresenter.serializeResponse
     * writes it; empty until answered.
     */
    var response: String
        get() {
            val items = adapter?.priceCheckList ?: return ""
            return if (items.isEmpty()) "" else presenter.serializeResponse(items)
        }
        set(value) {
            if (adapter == null) pendingResponse = value else presenter.parseResponse(value)
        }

    /** A response restored before onCreate, parsed once the adapter exists. */
    private var pendingResponse: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = PriceCheckProductAdapter(requireContext(), arrayListOf(), this) { item -> removeItem(item) }
        pendingResponse?.let { presenter.parseResponse(it) }
        pendingResponse = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentPriceCheckSlideBinding.inflate(inflater, container, false)
        binding = b
        SlideHelper.bindHeader(this, b.fragmentPriceCheckSlideIndex, b.fragmentPriceCheckSlideTitle,
            b.fragmentPriceCheckSlideDescription, null)
        b.fragmentPriceCheckSlideRecycler.layoutManager = LinearLayoutManager(requireContext())
        b.fragmentPriceCheckSlideRecycler.adapter = adapter
        b.fragmentPriceCheckSlideEmptyViewText.setText(R.string.empty_products_list)
        b.fragmentPriceCheckSlideAddProductButton.setText(R.string.add_products)
        b.fragmentPriceCheckSlideAddStoredItemsButton.setText(R.string.add_stored_price_checks)
        b.fragmentPriceCheckSlideAddProductButton.setOnClickListener {
            SlideHelper.pickProducts(requireContext(), true, listedProductIds()) { products ->
                adapter?.addPriceCheckItems(ArrayList(products.map { PriceCheckItem(it.id, it) }))
                showEmptyView()
            }
        }
        // The products of this customer's earlier price checks that are not listed yet.
        b.fragmentPriceCheckSlideAddStoredItemsButton.setOnClickListener {
            presenter.getStoredPriceCheckItems(SlideHelper.customerIdOf(this), listedProductIds())
        }
        showEmptyView()
        return b.root
    }

    override fun loadPriceCheckItems(itemsList: ArrayList<PriceCheckItem>) {
        adapter?.refillItems(itemsList)
        showEmptyView()
    }

    override fun displayStoredPriceCheckItems(itemsList: ArrayList<PriceCheckItem>) {
        adapter?.addPriceCheckItems(itemsList)
        showEmptyView()
    }

    private fun listedProductIds() = ArrayList(adapter?.priceCheckList?.map { it.productId } ?: emptyList())

    private fun removeItem(item: PriceCheckItem) {
        val position = adapter?.priceCheckList?.indexOf(item) ?: return
        if (position < 0) return
        adapter?.priceCheckList?.removeAt(position)
        adapter?.notifyItemRemoved(position)
        showEmptyView()
    }

    private fun showEmptyView() {
        binding?.fragmentPriceCheckSlideEmptyViewText?.visibility =
            if (adapter?.priceCheckList.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Stores the reported prices as one unsent PriceCheck of the slide's customer, for
     * HandyApiClient.sendPriceChecks. The check's id is its creation time. Nothing is stored when
     * no price was reported.
     */
    fun save() {
        if (response.isEmpty()) return
        val items = Gson().fromJson(response, Array<PriceCheckItem>::class.java)
        if (items.isEmpty()) return

        val now = Date().time
        val priceCheck = PriceCheck(now, SlideHelper.customerIdOf(this), now)
        priceCheck.priceCheckItems = arrayListOf(*items)
        // FlowActivity sends the unsent price checks right after this returns, so the check and
        // its items are written here, on the calling thread.
        if (priceCheck.save()) priceCheck.priceCheckItems.forEach { it.save() }
    }
}
