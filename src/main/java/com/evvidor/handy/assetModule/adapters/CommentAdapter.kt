/*
 * Shows asset comments in a RecyclerView. onCreateViewHolder inflates a comment row, and each
 * holder's bind reads the comment at its position from assetCommentList to fill in the writer,
 * status, detail and date.
 */
package com.evvidor.handy.assetModule.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.evvidor.handy.R
import com.evvidor.handy.assetModule.model.AssetComment
import com.evvidor.handy.util.DateUtil

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The list passed in is kept, not copied. Because refillItems replaces its contents in place, any
 * caller holding the list sees the change.
 */
class CommentAdapter(
    private val context: Context,
    val assetCommentList: ArrayList<AssetComment> = arrayListOf()
) : RecyclerView.Adapter<CommentAdapter.CommentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {

        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val v: View = inflater.inflate(R.layout.item_asset_comment, parent, false)
        return CommentViewHolder(v)

    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imgUser: CircleImageView = itemView.findViewById(R.id.imgUser)
        private val tvUser: TextView = itemView.findViewById(R.id.tvUser)
        private val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        private val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        private val tvDetail: TextView = itemView.findViewById(R.id.tvDetail)

        //TODO: Agregar foto del comunetario

        fun bind(position: Int) {

            // Reads the list at bind time, so the row shows whatever refillItems last put in.
            val assetComment = assetCommentList[position]

            tvUser.text = assetComment.writer
            tvStatus.text = assetComment.status
            tvDetail.text = assetComment.detailsComment
            // A null creation timestamp sets the date text to null without calling the parser.
            tvDate.text = assetComment.datedCreated?.let { DateUtil.parseTimestampFormatString(it) }
        }

    }
    override fun getItemCount(): Int {
        return assetCommentList.size
    }

    fun refillItems(itemsList: ArrayList<AssetComment>) {
        assetCommentList.clear()
        assetCommentList.addAll(itemsList)
        // Redraws every row, since no finer change information is kept.
        notifyDataSetChanged()
    }
}
