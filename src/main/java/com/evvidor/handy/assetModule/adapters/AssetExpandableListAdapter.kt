/*
 * Feeds an ExpandableListView with asset groups and their assets. Callers fill the public groups
 * list, and the list view then pulls counts, ids and rows through the overrides, each of which
 * resolves its group through getGroup. Group rows show a title and a count. Child rows show one
 * asset's status badges, dates, productivity and first picture. Rows are recycled through
 * convertView, so every bind resets each badge's visibility.
 */
package com.evvidor.handy.assetModule.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.evvidor.handy.HandyApplication
import com.evvidor.handy.R
import com.evvidor.handy.assetModule.model.Asset
import com.evvidor.handy.assetModule.model.AssetGroupList
import com.evvidor.handy.assetModule.view.AssetVerifyActivity
import com.evvidor.handy.util.DateUtil
import com.evvidor.handy.util.Util

class AssetExpandableListAdapter(val context: Context) : BaseExpandableListAdapter() {

    /**
     * Nothing here notifies the list when this changes, so the list redraws only when the caller
     * notifies it.
     */
    var groups = arrayListOf<AssetGroupList>()
    /**
     * Request code the hosting Activity gets back in onActivityResult when AssetVerifyActivity
     * returns.
     */
    private val VERIFY_ACTIVITY_REQUEST_CODE = 2

    /**
     * An empty list yields a placeholder group with id 0. A position past the end is clamped to
     * the last group: with 3 groups, position 5 returns groups[2].
     */
    override fun getGroup(groupPosition: Int): AssetGroupList {
        return when {
            groups.isEmpty() -> AssetGroupList(0, "No assets groups")
            else -> {
                val size = groups.size
                val index = if (groupPosition >= size) size - 1 else groupPosition
                groups[index]
            }
        }
    }

    override fun getGroupId(groupPosition: Int): Long = getGroup(groupPosition).id

    /**
     * True because group and child ids come from group.id and asset.id, not from positions.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {

        // Reuses a recycled row when one is given, so the binding below must overwrite every field
        // it shows.
        val view: View = convertView ?: run {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.item_asset_list_group, null)
        }
        val group = getGroup(groupPosition)

        view.findViewById<TextView>(R.id.title).text = group.title
        view.findViewById<TextView>(R.id.total).text = group.itemsCount.toString()
        return view
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Asset {
        return getGroup(groupPosition).items[childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return getChild(groupPosition, childPosition).id
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val view: View = convertView ?: run {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(R.layout.item_asset_list_child, null)
        }

        val asset = getChild(groupPosition, childPosition)

        val tvMissing = view.findViewById<TextView>(R.id.tvMissing)
        val tvVerified = view.findViewById<TextView>(R.id.tvVerified)
        val tvAssigned = view.findViewById<TextView>(R.id.tvAssigned)
        val btnVerified = view.findViewById<TextView>(R.id.btnVerified)

        // The listener is replaced on every bind, so a recycled row opens its current asset. The
        // Activity cast requires the adapter to have been built with an Activity context.
        btnVerified.setOnClickListener {
            val intent = Intent(context, AssetVerifyActivity::class.java)
            intent.putExtra("asset id", asset.id)
            (context as Activity).startActivityForResult(intent, VERIFY_ACTIVITY_REQUEST_CODE)
        }

        // Status "lost" overrides isVerified, and only the missing badge shows. Every branch sets
        // all badges because a recycled row keeps the previous asset's visibilities.
        if (asset.status == "lost") {
            tvMissing.visibility = View.VISIBLE // estado missing

            btnVerified.visibility = View.GONE // estado verified (btn verify)
            tvVerified.visibility = View.GONE
            tvAssigned.visibility = View.GONE
        } else {
            tvMissing.visibility = View.GONE // estado missing

            //Se verifica el activo si está verificado o no.
            when (asset.isVerified) {

                // An isVerified of 0 shows the assigned badge and 1 the verified badge. Any other
                // value shows the verify button instead of a badge.
                0 -> {  //Estado asignado
                    tvAssigned.visibility = View.VISIBLE

                    tvVerified.visibility = View.GONE
                    btnVerified.visibility = View.GONE

                }
                1 -> { //Estado Verificado
                    tvVerified.visibility = View.VISIBLE

                    tvAssigned.visibility = View.GONE
                    btnVerified.visibility = View.GONE // estado verified (btn verify)

                }
                else -> { //Estado Btn Verificar
                    tvVerified.visibility = View.GONE

                    tvAssigned.visibility = View.GONE

                    btnVerified.visibility = View.VISIBLE


                }

            }

        }

        val imgAsset = view.findViewById<ImageView>(R.id.imgAsset)
        drawImageDrawable(imgAsset, asset.pictureUrls)

        view.findViewById<TextView>(R.id.tvDescription).text = asset.description

        view.findViewById<TextView>(R.id.tvSerialNumber).text = asset.serialNumber

        // An empty install date puts an empty string into the format rather than going through
        // DateUtil.formatDate. The visit date below does the same.
        view.findViewById<TextView>(R.id.tvAssignedDated).text =
            context.getString(
                R.string.asset_install_date,
                if (asset.getInstallDate() != "") DateUtil.formatDate(asset.getInstallDate()) else ""
            )

        view.findViewById<TextView>(R.id.tvVisitDated).text =
            context.getString(
                R.string.asset_verified_date,
                if (asset.lastTimeCheck != "") DateUtil.formatDate(asset.lastTimeCheck) else ""
            )

        val tvIsProductived = view.findViewById<TextView>(R.id.tvIsProductived)

        if (asset.isProductived) {
            tvIsProductived.text =
                context.getString(R.string.asset_isProductived)
            tvIsProductived.setTextColor(context.resources.getColor(R.color.green_handy))
        }else {
            tvIsProductived.text =
                context.getString(R.string.asset_isNotProductived)
            tvIsProductived.setTextColor(context.resources.getColor(R.color.red_handy))

        }

        // When asset.model is null, the let yields null as the format argument.
        view.findViewById<TextView>(R.id.tvProductivity).text =
            context.getString(
                R.string.asset_productivity,
                asset.model?.let { Util.formatMoney(it.productivity, includeCurrency = false, includeCurrencySign = true) }
            )

        return view
    }

    /**
     * The count comes from itemsCount, while getChild indexes items, so the two must agree for
     * every position the list asks for.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return getGroup(groupPosition).itemsCount
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    /**
     * Takes a bracketed, comma-separated list of paths and drops its outer characters. It keeps
     * the first entry and cuts that entry at its last slash, so "[p/a.png,p/b.png]" gives "p". The
     * list "[]" falls back to the default image.
     */
    private fun drawImageDrawable(imageView: ImageView, picturePath: String) {

        val photoURL = picturePath.substring(1, picturePath.length - 1)
        var url: String
        if (photoURL != "") {
            val photoArray = photoURL.split(",")
            if (photoArray.isNotEmpty()) {
                url = photoArray[0]
                url = url.substring(0, url.lastIndexOf("/"))
            } else {
                url = "https://assets.example/activos/defaultIMAGE.png"
            }
        } else {
            url = "https://assets.example/activos/defaultIMAGE.png"
        }

        // The load is bound to the application context, not the hosting Activity. A failed load
        // shows the launcher background drawable, and DATA caches the original downloaded bytes on
        // disk.
        try {
            Glide.with(HandyApplication.appContext)
                .load(url)
                .error(R.drawable.ic_launcher_background)
                .apply(
                    RequestOptions.centerCropTransform()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                )
                .into(imageView)
        } catch (e: OutOfMemoryError) {
            // The error is only logged, and the ImageView keeps what it showed before.
            e.printStackTrace()
        }
    }

}
