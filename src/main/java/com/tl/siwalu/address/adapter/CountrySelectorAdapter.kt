/*
 * Feeds CountryEntity items to an indexable list that mixes index title rows with country rows.
 * The list asks for separate title and content holders and binds each with its own callback. Title
 * rows show the index text, and content rows show the country name. Both holders are inflated
 * through one inflater, which is created lazily from the constructor's context.
 */
package com.tl.siwalu.address.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.tl.siwalu.R
import com.tl.siwalu.address.entity.CountryEntity
import me.yokeyword.indexablerv.IndexableAdapter

/**
 *    desc   : 国家选择 - 适配器实现类
 */
class CountrySelectorAdapter(context: Context) : IndexableAdapter<CountryEntity>() {

    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    /**
     * Title rows use item_index_country and are not attached to the parent yet, so the list can
     * place them itself.
     */
    override fun onCreateTitleViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return IndexVH(mInflater.inflate(R.layout.item_index_country, parent, false))
    }

    override fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return ContentVH(mInflater.inflate(R.layout.item_country, parent, false))
    }

    override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder?, indexTitle: String?) {
        // The cast expects every title holder to be an IndexVH from onCreateTitleViewHolder, and
        // any other type throws ClassCastException.
        val indexVH = holder as IndexVH
        indexVH.tv?.text = indexTitle
    }

    override fun onBindContentViewHolder(
        holder: RecyclerView.ViewHolder?,
        entity: CountryEntity?,
    ) {
        val contentVH = holder as ContentVH
        // If the entity is null, a null name is set and the row shows empty text.
        contentVH.tv?.text = entity?.name
    }

    /**
     * Looks up the title TextView once per holder, and tv stays null if the layout lacks tv_index.
     */
    inner class IndexVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: AppCompatTextView?

        init {
            tv = itemView.findViewById(R.id.tv_index)
        }
    }

    /**
     * Same as IndexVH, but it reads tv_name from the content layout.
     */
    inner class ContentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv: AppCompatTextView?

        init {
            tv = itemView.findViewById(R.id.tv_name)
        }
    }
}
