/*
 * Drives the delivery detail screen as a RecyclerView with a header at position 0, followed by
 * delivery items and comments from deliveryItemList, shifted down by one. The header totals the
 * listed items each time it is bound, and its buttons call lambdas that setButtonsClickListeners
 * must supply before any click. Each item row edits its DeliveryItem in place through radio
 * buttons, plus/minus buttons and a reason field, and then reports the change through
 * DeliveryItemAdapterListener. setupAsReview switches every bound row and the header to a
 * read-only look.
 */
package com.evvidor.handy.util.adapters

import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvidor.handy.ConfigurationsManager
import com.evvidor.handy.R
import com.evvidor.handy.domain.delivery.DeliveryComment
import com.evvidor.handy.domain.delivery.DeliveryItem
import com.evvidor.handy.domain.delivery.DeliveryListViewItem
import com.evvidor.handy.product.model.Product
import com.evvidor.handy.product.model.ProductUnit
import com.evvidor.handy.util.Util
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * View type for position 0. Delivery items use the default type from super, which is 0, so both
 * constants must stay non-zero.
 */
private const val HEADER_VIEW = 1

private const val COMMENT_VIEW = 2

private const val COMMENT_DATE_FORMAT = "dd MMM HH:mm"

class DeliveryItemAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val deliveryItemList: MutableList<DeliveryListViewItem> = mutableListOf()
    /**
     * Read once when the adapter is built; whole-unit display and stepping use this snapshot for
     * the adapter's lifetime.
     */
    private val fractionsInQuantityAllowed: Boolean =
            ConfigurationsManager.loadConfigurations().isFractionsInQuantityAllowed
    private var deliveryItemAdapterListener: DeliveryItemAdapterListener? = null
    /**
     * Remembers which header holder last had its click listeners wired, so rebinding the same
     * holder skips that step.
     */
    private var headerViewHolder: HeaderViewHolder? = null
    /**
     * Only ever set to true; once set, every bind disables the header buttons and covers the item
     * rows.
     */
    private var isReview = false
    private var deliveryCode: String = ""

    private var picturesTaken: Int = 0
    private var totalPieces: Double = 0.0
    private var totalPiecesConfirmed: Double = 0.0
    private var totalProductsConfirmed: Double = 0.0
    private var hasSignature: Boolean = false

    /**
     * These must be set through setButtonsClickListeners before the user taps a header button, or
     * reading the uninitialised lateinit property throws.
     */
    private lateinit var photoButtonClickListener: () -> Unit
    private lateinit var signButtonClickListener: () -> Unit
    private lateinit var allDeliveredButtonClickListener: () -> Unit
    private lateinit var showPieceCountButtonClickListener: () -> Unit

    interface DeliveryItemAdapterListener {
        fun onDeliveryItemQuantityChanged(deliveryItem: DeliveryItem)
        fun onPartialQuantityClick(deliveryItem: DeliveryItem)
    }

    fun setPartialQuantityEditClickListener(deliveryItemAdapterListener: DeliveryItemAdapterListener) {
        this.deliveryItemAdapterListener = deliveryItemAdapterListener
    }

    fun setButtonsClickListeners(
            photoButtonClickListener: () -> Unit,
            signButtonClickListener: () -> Unit,
            allDeliveredButtonClickListener: () -> Unit,
            showPieceCountButtonClickListener: () -> Unit
    ) {
        this.photoButtonClickListener = photoButtonClickListener
        this.signButtonClickListener = signButtonClickListener
        this.allDeliveredButtonClickListener = allDeliveredButtonClickListener
        this.showPieceCountButtonClickListener = showPieceCountButtonClickListener
    }

    /**
     * Adapter position p maps to deliveryItemList[p - 1]. With [item, comment] the count is 3:
     * position 0 is the header, 1 is an item and 2 is a comment.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) return HEADER_VIEW
        if (deliveryItemList[position - 1] is DeliveryComment) return COMMENT_VIEW

        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when(viewType) {
            HEADER_VIEW -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.delivery_item_list_header, parent, false)
                return HeaderViewHolder(view)
            }
            COMMENT_VIEW -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.delivery_comment_list_item, parent, false)
                return DeliveryCommentViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.list_view_delivery_item, parent, false)
                return DeliveryItemViewHolder(view)
            }
        }
    }

    /**
     * The extra one is the header, so an empty list still shows the header.
     */
    override fun getItemCount(): Int {
        return deliveryItemList.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DeliveryItemViewHolder -> {
                // The cast assumes every non-comment entry is a DeliveryItem, matching the default
                // type returned by getItemViewType.
                val item = deliveryItemList[position - 1] as DeliveryItem
                holder.bind(item, position)
            }
            is HeaderViewHolder -> {
                // Click listeners are wired the first time each header holder is bound. Later
                // binds of that same holder only refresh the texts and button states.
                if (headerViewHolder !== holder) {
                    headerViewHolder = holder
                    holder.bind(true)
                } else {
                    holder.bind(false)
                }
            }
            is DeliveryCommentViewHolder -> {
                val deliveryComment = deliveryItemList[position - 1] as DeliveryComment
                holder.bind(deliveryComment)
            }
        }
    }

    /**
     * Each setter below rebinds everything, and that is how the header picks up new counts and
     * button texts.
     */
    fun setPicturesTaken(picturesTaken: Int) {
        this.picturesTaken = picturesTaken
        notifyDataSetChanged()
    }

    fun updateHeaderTotals(totalPiecesConfirmed: Double, totalPieces: Double, totalProductsConfirmed: Double) {
        this.totalPiecesConfirmed = totalPiecesConfirmed
        this.totalPieces = totalPieces
        this.totalProductsConfirmed = totalProductsConfirmed
        notifyDataSetChanged()
    }

    fun setHasSignature() {
        hasSignature = true
        notifyDataSetChanged()
    }

    /**
     * Replaces the list contents rather than the list object, so the same MutableList is kept for
     * the adapter's lifetime.
     */
    fun refill(
            deliveryItemList: ArrayList<DeliveryListViewItem>,
            picturesTaken: Int,
            totalPiecesConfirmed: Double,
            totalPieces: Double,
            totalProductsConfirmed: Double) {
        this.deliveryItemList.clear()
        this.deliveryItemList.addAll(deliveryItemList)

        this.picturesTaken = picturesTaken
        this.totalPiecesConfirmed = totalPiecesConfirmed
        this.totalPieces = totalPieces
        this.totalProductsConfirmed = totalProductsConfirmed

        notifyDataSetChanged()
    }

    fun setupAsReview() {
        isReview = true
        notifyDataSetChanged()
    }

    inner class HeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        private val photoButton: Button = view.findViewById(R.id.fragment_delivery_details_photo_button)
        private val signatureButton: Button = view.findViewById(R.id.fragment_delivery_details_signature_button)
        private val allDeliveredButton: Button = view.findViewById(R.id.fragment_delivery_details_all_delivered_button)
        private val pieceCountText: TextView = view.findViewById(R.id.fragment_delivery_details_pieces_text)
        private val pieceCountTextProductUnit: TextView = view.findViewById(R.id.fragment_delivery_details_products_quantity_count_product_unit)
        private val productCountText: TextView = view.findViewById(R.id.fragment_delivery_details_products_text)
        private val pieceCountLayout: LinearLayout = view.findViewById(R.id.fragment_delivery_details_pieces_layout)

        /**
         * Pass true only on the first bind of a holder; the listener calls go through the
         * adapter's lambda fields, which are read when the click happens.
         */
        fun bind(setupInitialValues: Boolean) {
            if (setupInitialValues) {
                photoButton.setOnClickListener {
                    photoButtonClickListener()
                }
                signatureButton.setOnClickListener {
                    signButtonClickListener()
                }
                allDeliveredButton.setOnClickListener {
                    allDeliveredButtonClickListener()
                }
                pieceCountLayout.setOnClickListener {
                    showPieceCountButtonClickListener()
                }
            }

            updatePiecesAndProductTotals()
            updateMarkAllButtonText()
            setupPhotoButtonText()
            setupSignatureButtonText()

            // There is no else branch to re-enable the buttons, since isReview never goes back to
            // false.
            if (isReview) {
                photoButton.isEnabled = false
                signatureButton.isEnabled = false
                allDeliveredButton.isEnabled = false

                photoButton.alpha = 0.4f
                signatureButton.alpha = 0.4f
                allDeliveredButton.alpha = 0.4f
            }
        }

        private fun setupPhotoButtonText() {
            // Zero photos shows the plain label, and any other count fills taken_photos_format,
            // for example 3.
            photoButton.text = if (picturesTaken == 0) {
                context.getString(R.string.photo)
            } else {
                context.getString(R.string.taken_photos_format).format(picturesTaken)
            }
        }

        private fun setupSignatureButtonText() {
            signatureButton.text = if (hasSignature) {
                context.getString(R.string.taken_signature_format)
            } else {
                context.getString(R.string.delivery_activity_sign)
            }
        }

        /**
         * Recomputes the header from the list on every bind. Delivered quantities are summed per
         * unit code, falling back to the default unit when the product has none. Two items in the
         * same unit delivering 2 and 3 give one entry of 5, and that code becomes the label. Items
         * in two different units switch the label to the generic items text.
         */
        private fun updatePiecesAndProductTotals() {
            val uniqueUnits = HashMap<String, Double>()
            var totalDeliveries = 0.0
            var sumRealQuantities = 0.0
            var sumDeliveredQuantities = 0.0
            var productsDelivered = 0.0

            deliveryItemList.forEach {
                if (it is DeliveryItem) {
                    totalDeliveries += 1
                    sumRealQuantities += it.realQuantity
                    sumDeliveredQuantities += it.deliveredQuantity
                    val unit = Product.get(it.productId)?.productUnit?.code ?: ProductUnit.getDefault()?.code
                    unit?.let { unitCode ->
                        if (uniqueUnits.containsKey(unitCode))
                            uniqueUnits[unitCode]?.plus(it.deliveredQuantity)?.let { it1 -> uniqueUnits[unitCode] = it1 }
                        else
                            uniqueUnits.put(unitCode, it.deliveredQuantity)
                    }

                    // Any status other than undefined counts as handled, whether complete, partial
                    // or not delivered.
                    if (it.status != DeliveryItem.STATUS_UNDEFINED) {
                        productsDelivered += 1
                    }
                }
            }

            val totalPieceUnit = if (uniqueUnits.size > 1) {
                context.getString(R.string.items_label)
            } else {
                // With at most one unit the label is that unit's code; with no items it falls back
                // to the default unit code, or to an empty string.
                uniqueUnits.maxByOrNull { it.value }?.key ?: ProductUnit.getDefault()?.code ?: ""
            }

            pieceCountText.text = context.getString(
                    R.string.delivery_confirmed_pieces_format,
                    Util.formatNumber(sumDeliveredQuantities),
                    Util.formatNumber(sumRealQuantities),
                    totalPieceUnit)

            val spannableString = SpannableString(context.getString(R.string.product_unit_total_um))
            spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
            pieceCountTextProductUnit.text = spannableString

            var productsDeliveredText = context.getString(R.string.delivery_confirmed_products_format)
            // With more than one item an "s" is appended to the format string itself before the
            // numbers are filled in.
            if (totalDeliveries > 1)
                productsDeliveredText += "s"
            productCountText.text = productsDeliveredText.format(Util.formatNumber(productsDelivered), Util.formatNumber(totalDeliveries))
        }

        private fun updateMarkAllButtonText() {
            // Once any item has a status, the button offers to mark only the remaining items.
            if (isAnyItemChecked()) {
                allDeliveredButton.setText(R.string.mark_remaining)
            } else {
                allDeliveredButton.setText(R.string.mark_all)
            }
        }

        private fun isAnyItemChecked(): Boolean {
            deliveryItemList.forEach {
                if (it is DeliveryItem && it.status != DeliveryItem.STATUS_UNDEFINED) return true
            }

            return false
        }
    }

    inner class DeliveryCommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val creatorNameText: TextView = view.findViewById(R.id.delivery_comment_list_item_creator_name)
        private val commentText: TextView = view.findViewById(R.id.delivery_comment_list_item_comment)

        fun bind(comment: DeliveryComment) {
            // Gravity and visibility are set in both branches because a recycled holder may have
            // shown the other kind of comment.
            if (comment.isEmptyView) {
                commentText.gravity = Gravity.CENTER_HORIZONTAL
                commentText.text = context.getString(R.string.delivery_comment_empty_view)
                creatorNameText.visibility = View.GONE
            } else {
                commentText.gravity = Gravity.START
                creatorNameText.visibility = View.VISIBLE
                // A new SimpleDateFormat with the device locale is built on each bind, giving text
                // such as "05 Mar 14:30".
                val formattedDate = SimpleDateFormat(COMMENT_DATE_FORMAT, Locale.getDefault()).format(comment.dateCreated)
                commentText.text = comment.description
                creatorNameText.text = context.getString(
                        R.string.delivery_comment_creator_date_format,
                        comment.createdBy,
                        formattedDate)
            }
        }
    }

    inner class DeliveryItemViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        private val viewLayout: LinearLayout = view.findViewById(R.id.list_view_delivery_item_layout)
        private val productNameText: TextView = view.findViewById(R.id.list_view_delivery_item_product_name_text)
        private val productCodeText: TextView = view.findViewById(R.id.list_view_delivery_item_product_code_text)
        private val promoCountText: TextView = view.findViewById(R.id.list_view_delivery_item_promo_count_text)
        private val productQuantityText: TextView = view.findViewById(R.id.list_view_delivery_item_product_quantity_text)

        private val radioGroup: RadioGroup = view.findViewById(R.id.list_view_delivery_item_radio_group)
        private val completeRadioButton: RadioButton = view.findViewById(R.id.list_view_delivery_item_complete_radio_button)
        private val partialRadioButton: RadioButton = view.findViewById(R.id.list_view_delivery_item_partial_radio_button)
        private val notDeliveredRadioButton: RadioButton = view.findViewById(R.id.list_view_delivery_item_not_delivered_radio_button)

        private val partialQuantityLayout: LinearLayout = view.findViewById(R.id.list_view_delivery_item_partial_quantity_layout)
        private val addButton: ImageButton = view.findViewById(R.id.list_view_delivery_item_partial_quantity_add_button)
        private val minusButton: ImageButton = view.findViewById(R.id.list_view_delivery_item_partial_quantity_minus_button)
        /**
         * This view is read back as a number by the plus and minus buttons, so its text must
         * always come from setQuantityEditText.
         */
        private val quantityEditText: TextView = view.findViewById(R.id.list_view_delivery_item_partial_quantity_edit)

        private val reasonEditLayout: LinearLayout = view.findViewById(R.id.list_view_delivery_item_reason_edit_layout)
        private val reasonEdit: EditText = view.findViewById(R.id.list_view_delivery_item_reason_edit)

        private val disableView: View = view.findViewById(R.id.list_view_delivery_item_disable_view)

        /**
         * Points at the item of the latest bind; the radio listener writes to it.
         */
        private lateinit var deliveryItem: DeliveryItem

        private var reasonTextWatcher: TextWatcher? = null

        /**
         * The order matters. Enabling is set first, then the status radios while the listener is
         * attached, and last the reason watcher, so setText on the reason field cannot reach any
         * item.
         */
        fun bind(deliveryItem: DeliveryItem, position: Int) {
            this.deliveryItem = deliveryItem

            handleZeroQuantity(deliveryItem)

            // Positions count the header, so the first item, at position 1, gets the odd
            // background.
            viewLayout.setBackgroundColor(
                    if (position % 2 == 0)
                        ContextCompat.getColor(context, R.color.evenBackground)
                    else
                        ContextCompat.getColor(context, R.color.oddBackground))

            productNameText.text = deliveryItem.description.replace("~", " ")
            productCodeText.text = deliveryItem.code

            showMaxQuantityToDeliver(deliveryItem)
            // This must happen before setText, or the watcher left on this recycled holder would
            // copy the new item's reason into the item bound before.
            reasonTextWatcher?.let { reasonEdit.removeTextChangedListener(it) }
            reasonEdit.setText(deliveryItem.notDeliveredReason)

            // setupDeliveryItemStatus detaches and reattaches this listener around each
            // programmatic check, so restoring the saved status does not run the listener and
            // reset the item's quantity.
            radioGroup.setOnCheckedChangeListener(onCheckedChangeListener)

            setupDeliveryItemPromoCount(deliveryItem)
            setupDeliveryItemStatus()

            // A new watcher is added on every bind, and the previous one is removed before the
            // text is set. The watcher writes to the deliveryItem captured when it was added.
            reasonTextWatcher = object : TextWatcher {
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    deliveryItem.notDeliveredReason = text?.toString() ?: ""
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
            reasonEdit.addTextChangedListener(reasonTextWatcher)

            // The disable view is only shown here and is not hidden again, because review mode is
            // never turned off.
            if (isReview) {
                disableView.visibility = View.VISIBLE
                disableView.setOnClickListener(null)
            } else {
                showEditQuantityViews(deliveryItem)
            }
        }


        /**
         * Without fractions, quantities are cut to whole numbers, so 2.7 shows as "2". Review mode
         * shows the delivered and the expected quantity, while edit mode shows only the expected
         * one.
         */
        private fun showMaxQuantityToDeliver(deliveryItem: DeliveryItem) {
            val product = Product.get(deliveryItem.productId)
            val productUnitCode = product?.productUnit?.code ?: ProductUnit.getDefault()?.code ?: ""
            val deliveredQuantityFormatted = if (fractionsInQuantityAllowed) {
                Util.formatNumber(deliveryItem.deliveredQuantity)
            } else {
                deliveryItem.deliveredQuantity.toInt().toString()
            }
            val realQuantityFormatted = if (fractionsInQuantityAllowed) {
                Util.formatNumber(deliveryItem.realQuantity)
            } else {
                deliveryItem.realQuantity.toInt().toString()
            }

            val productQuantityStringFormat = if (isReview) {
                context.getString(R.string.delivery_list_product_quantity_review_format,
                        deliveredQuantityFormatted, realQuantityFormatted, productUnitCode)
            } else {
                context.getString(R.string.delivery_list_product_quantity_format,
                        realQuantityFormatted, productUnitCode)
            }

            productQuantityText.text = productQuantityStringFormat
        }

        private fun showEditQuantityViews(deliveryItem: DeliveryItem) {
            setQuantityEditText(deliveryItem.deliveredQuantity)

            addButton.setOnClickListener {
                // The step starts from the displayed text, not from the item. A new value is kept
                // only while it stays below realQuantity, so with realQuantity 5 the count stops
                // at 4.
                val quantity = quantityEditText.text.toString().toDouble() + 1

                if (quantity < deliveryItem.realQuantity) {
                    setQuantityEditText(quantity)
                    deliveryItem.deliveredQuantity = quantity
                    deliveryItemAdapterListener?.onDeliveryItemQuantityChanged(deliveryItem)
                }
            }

            minusButton.setOnClickListener {
                val quantity = quantityEditText.text.toString().toDouble() - 1

                // The lower bound is 1, so a partial quantity stays between 1 and realQuantity
                // minus 1.
                if (quantity > 0) {
                    setQuantityEditText(quantity)
                    deliveryItem.deliveredQuantity = quantity
                    deliveryItemAdapterListener?.onDeliveryItemQuantityChanged(deliveryItem)
                }
            }

            // Typing a value is left to the listener, which receives the item to edit.
            quantityEditText.setOnClickListener {
                deliveryItemAdapterListener?.onPartialQuantityClick(deliveryItem)
            }
        }

        private fun setQuantityEditText(quantity: Double) {
            if (fractionsInQuantityAllowed) {
                quantityEditText.text = Util.formatNumber(quantity)
            } else {
                quantityEditText.text = quantity.toInt().toString()
            }
        }

        fun setupDeliveryItemPromoCount(deliveryItem: DeliveryItem) {
            var promosTotalSalesOrderQuantity = 0.0
            var promosTotalDeliveredQuantity = 0.0

            // Only sales order lines flagged as promo count. For example, promos assigned 3 and
            // delivered 2 show as 2 of 3, and an item with no promo quantity shows an empty text.
            deliveryItem.salesOrderItems.forEach {
                if (it.isPromo) {
                    promosTotalSalesOrderQuantity += it.assignedQuantity
                    promosTotalDeliveredQuantity += it.deliveredQuantity
                }
            }

            if (promosTotalSalesOrderQuantity > 0.0) {
                promoCountText.text = context.getString(
                        R.string.delivery_item_promos_count_format, Util.formatNumber(promosTotalDeliveredQuantity), Util.formatNumber(promosTotalSalesOrderQuantity))
            } else {
                promoCountText.text = ""
            }

        }

        private fun handleZeroQuantity(deliveryItem: DeliveryItem) {
            // && binds tighter than ||, so the row is disabled when the expected quantity is zero,
            // or when the item is a promo and the configuration does not force promo deliveries.
            if (deliveryItem.realQuantity == 0.0 || deliveryItem.isPromo && !(ConfigurationsManager.loadConfigurations().isForcePromoDeliveries)) {
                view.alpha = 0.4f
                completeRadioButton.isClickable = false
                partialRadioButton.isClickable = false
                notDeliveredRadioButton.isClickable = false
                completeRadioButton.isEnabled = false
                partialRadioButton.isEnabled = false
                notDeliveredRadioButton.isEnabled = false
                addButton.isEnabled = false
                minusButton.isEnabled = false
                quantityEditText.isEnabled = false
            } else {
                // The enable branch restores the radios, the add and minus buttons and the
                // quantity text.
                view.alpha = 1f
                completeRadioButton.isClickable = true
                partialRadioButton.isClickable = true
                notDeliveredRadioButton.isClickable = true
                completeRadioButton.isEnabled = true
                partialRadioButton.isEnabled = true
                notDeliveredRadioButton.isEnabled = true
                addButton.isEnabled = true
                minusButton.isEnabled = true
                quantityEditText.isEnabled = true
            }
        }

        // Status 0: complete, 1: partial, 2: not delivered
        private fun setupDeliveryItemStatus() {
            // Each branch sets the visibility of the partial and reason layouts, then checks the
            // matching radio with the listener detached, so recycled rows do not keep another
            // item's layout or fire on restore.
            when (deliveryItem.status) {
                DeliveryItem.STATUS_COMPLETED -> {
                    partialQuantityLayout.visibility = View.GONE
                    reasonEditLayout.visibility = View.GONE
                    radioGroup.setOnCheckedChangeListener(null)
                    completeRadioButton.isChecked = true
                    radioGroup.setOnCheckedChangeListener(onCheckedChangeListener)
                }
                DeliveryItem.STATUS_PARTIAL -> {
                    if (isReview) {
                        //En el review no se debe mostrar el layout de partialQuantityLayout
                        partialQuantityLayout.visibility = View.GONE
                    } else {
                        partialQuantityLayout.visibility = View.VISIBLE
                    }
                    reasonEditLayout.visibility = View.VISIBLE
                    radioGroup.setOnCheckedChangeListener(null)
                    partialRadioButton.isChecked = true
                    radioGroup.setOnCheckedChangeListener(onCheckedChangeListener)
                }
                DeliveryItem.STATUS_NOT_DELIVERED -> {
                    partialQuantityLayout.visibility = View.GONE
                    reasonEditLayout.visibility = View.VISIBLE
                    radioGroup.setOnCheckedChangeListener(null)
                    notDeliveredRadioButton.isChecked = true
                    radioGroup.setOnCheckedChangeListener(onCheckedChangeListener)
                }
                else -> {
                    partialQuantityLayout.visibility = View.GONE
                    reasonEditLayout.visibility = View.GONE
                    radioGroup.setOnCheckedChangeListener(null)
                    // An item with no status shows no radio checked.
                    radioGroup.clearCheck()
                    radioGroup.setOnCheckedChangeListener(onCheckedChangeListener)
                }
            }
        }

        /**
         * Writes the chosen state into the current item. Complete copies realQuantity and clears
         * the reason, not delivered sets the quantity to 0, and partial ends with the quantity at
         * 1.0 and keeps the typed reason. The listener is then told, and the layouts are refreshed
         * through setupDeliveryItemStatus.
         */
        private val onCheckedChangeListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.list_view_delivery_item_complete_radio_button -> {
                    deliveryItem.status = DeliveryItem.STATUS_COMPLETED
                    deliveryItem.notDeliveredReason = ""
                    deliveryItem.deliveredQuantity = deliveryItem.realQuantity
                }
                R.id.list_view_delivery_item_partial_radio_button -> {
                    deliveryItem.status = DeliveryItem.STATUS_PARTIAL
                    deliveryItem.notDeliveredReason = reasonEdit.text.toString()
                    deliveryItem.deliveredQuantity = quantityEditText.text.toString().toDouble()
                    deliveryItem.deliveredQuantity = 1.0
                }
                R.id.list_view_delivery_item_not_delivered_radio_button -> {
                    deliveryItem.status = DeliveryItem.STATUS_NOT_DELIVERED
                    deliveryItem.notDeliveredReason = reasonEdit.text.toString()
                    deliveryItem.deliveredQuantity = 0.0
                }
                else -> {
                }
            }

            deliveryItemAdapterListener?.onDeliveryItemQuantityChanged(deliveryItem)
            setupDeliveryItemStatus()
        }

    }
}
