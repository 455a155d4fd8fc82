/*
 * Shows electronic-book beans from ShBooksPageApi as list rows. onCreateViewHolder returns a
 * ViewHolder inflated from item_sh_electronic_book, and onBindView copies the book number, name
 * and description into three text views that are looked up lazily.
 */
package com.tl.siwalu.storehouse.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.storehouse.ShBooksPageApi

class StoreHouseElectronicBooksAdapter(context: Context) : AppAdapter<ShBooksPageApi.Bean>(context){

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppAdapter<ShBooksPageApi.Bean>.AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.item_sh_electronic_book){

        private val noTv: AppCompatTextView? by lazy { findViewById(R.id.sh_electronic_book_no_tv) }
        private val nameTv: AppCompatTextView? by lazy { findViewById(R.id.sh_electronic_book_name_tv) }
        private val remarkTv: AppCompatTextView? by lazy { findViewById(R.id.sh_electronic_book_remark_tv) }

        override fun onBindView(position: Int) {
            val itemData = getItem(position)
            // Each field falls back to an empty string when null, and every bind writes all three
            // views, so a recycled row shows only the current book.
            noTv?.text = itemData.booksNo ?: ""
            nameTv?.text = itemData.booksName ?: ""
            remarkTv?.text = itemData.booksDesc ?: ""
        }
    }
}
