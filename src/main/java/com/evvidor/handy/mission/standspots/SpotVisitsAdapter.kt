/*
 * Shows a list of spot visits followed by one extra row holding an add button and a QR button. The
 * extra row sits at the position equal to the list size, so getItemCount, getItemViewType and
 * onBindViewHolder must all agree on that offset. onCreateViewHolder inflates a layout per view
 * type, and onBindViewHolder fills visit rows with image, expiration date, location, status and
 * label while wiring the callbacks. Every visual property is set in both branches of each check
 * because RecyclerView reuses holders across positions.
 */
package com.evvidor.handy.mission.standspots

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.util.DateUtil
import java.io.File
import java.util.Calendar

/**
 * onItemClickListener gets the view type of the clicked row plus its visit, or null when the add
 * button was pressed; the list is read by index, not copied.
 */
class SpotVisitsAdapter(
        private val spotVisitList: ArrayList<SpotVisit>,
        private val onItemClickListener: (Int, SpotVisit?) -> Unit,
        private val onQrButtonClickListener: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Besides choosing layouts, these values are passed as the first argument of
         * onItemClickListener so callers can tell the two clicks apart.
         */
        const val VIEW_TYPE_SPOT_VISIT = 0
        const val VIEW_TYPE_BUTTON = 1

        private const val SPOT_VISIT_LIST_EXPIRATION_DATE_FORMAT = "dd/MM/yyyy"
    }

    /**
     * With three visits, positions 0 to 2 are visit rows and position 3, equal to the size, is the
     * button row.
     */
    override fun getItemViewType(position: Int): Int {
        when (position) {
            spotVisitList.size -> return VIEW_TYPE_BUTTON
            else -> return VIEW_TYPE_SPOT_VISIT
        }
    }

    /**
     * Any view type other than the visit type gets the button layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == VIEW_TYPE_SPOT_VISIT) {
            val row = LayoutInflater.from(parent.context).inflate(R.layout.spot_visit_list_item, parent, false)
            viewHolder = SpotVisitViewHolder(row)
        } else {
            val row = LayoutInflater.from(parent.context).inflate(R.layout.spot_visit_list_button, parent, false)
            viewHolder = ButtonViewHolder(row)
        }
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        if (getItemViewType(position) == VIEW_TYPE_SPOT_VISIT) {

            // The cast matches the holder that onCreateViewHolder built for the visit view type.
            val holder = viewHolder as SpotVisitViewHolder

            val spotVisit = spotVisitList[position]

            // Uses the application context rather than the row's own context for images, strings
            // and colors.
            val context = HandyApplication.appContext

            // An empty pictureUrl falls back to the stand's success picture; otherwise pictureUrl
            // is read as a local file path.
            if (spotVisit.pictureUrl.isEmpty()) {
                Glide.with(context)
                        .load(spotVisit.stand.successPictureUrl)
                        .into(holder.imageView)
            } else {
                drawImageDrawable(holder.imageView, spotVisit.pictureUrl)
            }

            drawExpirationDate(spotVisit, holder, context)

            holder.nameText.text = spotVisit.stand.name

            // Visibility is reset in both branches so a recycled row that hid the location shows
            // it again.
            if (spotVisit.storeLocation.isEmpty()) {
                holder.storeLocationText.visibility = View.GONE
            } else {
                holder.storeLocationText.visibility = View.VISIBLE
                // The format string receives quantity first, then location.
                holder.storeLocationText.text = String.format(context.getString(R.string.store_location_format),
                                                              spotVisit.quantity, spotVisit.storeLocation)
            }

            // Visits created on the device are labelled as earned spots, all others as market
            // guide spots.
            if (spotVisit.createdOnMobile) {
                holder.statusNameText.text = context.getString(R.string.spot_status_earned_spot)
            } else {
                holder.statusNameText.text = context.getString(R.string.spot_status_market_guide)
            }

            val statusImage = holder.statusImage
            val statusLayout = holder.viewLayout

            // Visits done for today dim the whole row to 30% opacity with a green check; others
            // return to full opacity with a silver outline.
            if (spotVisit.isDoneForToday()) {
                statusImage.setImageResource(R.drawable.ic_check_circle_white_24px)
                statusImage.setColorFilter(ContextCompat.getColor(context, R.color.green_handy))
                statusLayout.alpha = 0.3f
            } else {
                statusImage.setImageResource(R.drawable.ic_check_circle_outline)
                statusImage.setColorFilter(ContextCompat.getColor(context, R.color.silver))
                statusLayout.alpha = 1f
            }
            // The listener is replaced on every bind so it captures the visit now at this
            // position.
            holder.itemView.setOnClickListener { onItemClickListener(VIEW_TYPE_SPOT_VISIT, spotVisit) }

            // The new label gets back the text and background it was inflated with; the removed
            // case sets its own.
            if (spotVisit.new) {
                holder.statusNewLabel.visibility = View.VISIBLE
                holder.statusNewLabel.text = holder.newLabelText
                holder.statusNewLabel.background = holder.newLabelBackground
            } else {
                // Only visits that are not new can show the removed label, so new takes precedence
                // over inactive.
                if (!spotVisit.active) {
                    holder.statusNewLabel.visibility = View.VISIBLE
                    holder.statusNewLabel.text = context.getString(R.string.spot_status_removed)
                    holder.statusNewLabel.background = ContextCompat.getDrawable(context, R.drawable.spot_status_removed_background)
                } else {
                    holder.statusNewLabel.visibility = View.GONE
                }
            }
        } else {
            val holder = viewHolder as ButtonViewHolder
            // The add button reports VIEW_TYPE_BUTTON with a null visit through the same item
            // listener.
            holder.addSpotVisitButton.setOnClickListener { onItemClickListener(VIEW_TYPE_BUTTON, null) }
            holder.qrFab.setOnClickListener { onQrButtonClickListener() }

        }

    }

    /**
     * A null expiration date shows the unknown text in the regular text color.
     */
    private fun drawExpirationDate(spotVisit: SpotVisit, holder: SpotVisitViewHolder, context: Context) {
        // Compared as raw milliseconds, so a time earlier today already counts as expired even
        // though the shown day is today.
        val expirationDateMillis = spotVisit.expirationDate

        if (expirationDateMillis == null) {
            holder.expirationDateText.text = String.format(context.getString(R.string.spot_expiration_date_unknown))
            holder.expirationDateText.setTextColor(ContextCompat.getColor(context, R.color.text_black))
        } else {
            // Formats as two-digit day, two-digit month and four-digit year, separated by slashes.
            val expirationDateString = DateUtil.convertTimestampToDateWithFormat(expirationDateMillis, SPOT_VISIT_LIST_EXPIRATION_DATE_FORMAT)

            // A date equal to or later than now uses the regular format and black text; an earlier
            // one uses the expired format and color.
            if (expirationDateMillis >= Calendar.getInstance().timeInMillis) {
                holder.expirationDateText.text = String.format(context.getString(R.string.spot_visit_list_expiration_date_format), expirationDateString)
                holder.expirationDateText.setTextColor(ContextCompat.getColor(context, R.color.text_black))
            } else {
                holder.expirationDateText.text = String.format(context.getString(R.string.spot_visit_list_expired_date_format), expirationDateString)
                holder.expirationDateText.setTextColor(ContextCompat.getColor(context, R.color.spot_expired))
            }

        }
    }

    override fun getItemCount(): Int {
        // The extra one is the button row, so an empty list still shows the button at position 0.
        return spotVisitList.size + 1
    }

    /**
     * An OutOfMemoryError thrown during the call is caught and printed, leaving the image view
     * unchanged and letting binding continue.
     */
    private fun drawImageDrawable(imageView: ImageView, picturePath: String) {
        try {
            Glide.with(HandyApplication.appContext)
                    .load(File(picturePath))
                    .into(imageView)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
        }
    }

    /**
     * Looks up every child view once when the holder is created, so binds avoid repeated
     * findViewById calls.
     */
    inner class SpotVisitViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.spot_visit_list_item_image)
        val nameText: TextView = view.findViewById(R.id.spot_visit_list_item_name)
        val storeLocationText: TextView = view.findViewById(R.id.spot_visit_list_item_place)
        val expirationDateText: TextView = view.findViewById(R.id.spot_visit_list_item_expiration_date)
        val statusNameText: TextView = view.findViewById(R.id.spot_visit_list_item_status_name)
        val statusImage: ImageView = view.findViewById(R.id.spot_visit_list_item_status_image)
        val viewLayout: LinearLayout = view.findViewById(R.id.spot_visit_list_item_layout)
        val statusNewLabel: TextView   = view.findViewById(R.id.spot_visit_list_item_status_new_label)
        /**
         * Captured at construction, before any bind changes the label, so a row that showed the
         * removed state can be restored to the inflated new text and background.
         */
        val newLabelText: CharSequence = statusNewLabel.text
        val newLabelBackground = statusNewLabel.background


    }

    /**
     * Holds the add button and QR button for the trailing row; their listeners are set in
     * onBindViewHolder.
     */
    inner class ButtonViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val addSpotVisitButton: Button = view.findViewById(R.id.spot_visit_list_button)
        val qrFab: FloatingActionButton = view.findViewById(R.id.spot_visit_list_qr_fab)
    }
}
