/*
 * Lays out an order's places as a route: the first item uses a start layout, the last an end
 * layout, and every item between them a content layout, each showing the item's address.
 * getItemViewType picks the layout from the position, onCreateViewHolder builds the matching
 * holder, and that holder binds the item. The showUserInfo flag, fixed at construction, makes the
 * start and end rows show the user name and contact phone instead of a labelled time.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.http.api.TransOrderWaitReceiveLineApi

class OrderDetailPlaceAdapter(context: Context, val showUserInfo: Boolean = false) :
    AppAdapter<TransOrderWaitReceiveLineApi.Bean>(context) {
    private var START = 0
    private val CONTENT = 1
    private val END = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return if (viewType == START) {
            StartViewHolder()
        } else if (viewType == CONTENT) {
            ContentViewHolder()
        } else if (viewType == END) {
            EndViewHolder()
        } else {
            null!!
        }
    }

    /**
     * Position 0 is tested first, so a one-item list shows only a start row and no end row. With
     * three items the rows are start, content, end.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            START
        } else if (position == getCount() - 1) {
            END
        } else {
            CONTENT
        }
    }


    inner class StartViewHolder : AppAdapter<TransOrderWaitReceiveLineApi.Bean>.AppViewHolder(R.layout.item_order_detail_place_start) {
        var contentTextView = itemView.findViewById<AppCompatTextView>(R.id.item_order_detail_place_start_text_view)
        var dateTextView = itemView.findViewById<AppCompatTextView>(R.id.item_order_detail_place_from_time_text_view)

        override fun onBindView(position: Int) {
            // A null item binds nothing.
            getItem(position)?.apply {
                contentTextView.text = address
                if (showUserInfo) {
                    // Name and phone are joined with two spaces.
                    dateTextView.text = _appUserName + "  " + contactPhone
                } else {
                    // The time text gets the pickup-time label here, while the end row uses the
                    // delivery-time label.
                    dateTextView.text = "接货时间："+_appDate
                }
            }
        }
    }

    inner class ContentViewHolder :
        AppAdapter<TransOrderWaitReceiveLineApi.Bean>.AppViewHolder(R.layout.item_order_detail_place_content) {
        var contentTextView = itemView.findViewById<AppCompatTextView>(R.id.item_order_detail_place_content_text_view)

        override fun onBindView(position: Int) {
            getItem(position)?.apply {
                contentTextView.text = address
            }
        }
    }

    inner class EndViewHolder :
        AppAdapter<TransOrderWaitReceiveLineApi.Bean>.AppViewHolder(R.layout.item_order_detail_place_end) {
        var contentTextView = itemView.findViewById<AppCompatTextView>(R.id.item_order_detail_place_end_text_view)
        var dateTextView = itemView.findViewById<AppCompatTextView>(R.id.item_order_detail_place_end_time_text_view)

        override fun onBindView(position: Int) {
            getItem(position)?.apply {

                contentTextView.text = address
                if (showUserInfo) {
                    dateTextView.text = _appUserName + "  " + contactPhone

                } else {
                    dateTextView.text = "送达时间："+_appDate
                }
            }
        }
    }


}
