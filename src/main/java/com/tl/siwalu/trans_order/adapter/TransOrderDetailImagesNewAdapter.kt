/*
 * Binds each picture entry to a shape tile whose fill color shows its upload state.
 * ColorViewHolder reads canDel and isFull() on every bind, so one tile's color depends on the
 * whole list: in editable mode, an entry with a network path gets one color when every entry has
 * one and another while any entry still lacks one. Colors are set only in onBindView, so changes
 * to data or canDel show only after the rows are rebound.
 */
package com.tl.siwalu.trans_order.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import com.hjq.shape.view.ShapeView
import com.tl.siwalu.R
import com.tl.siwalu.app.AppAdapter
import com.tl.siwalu.common_module.entity.AppPictureItemEntity

class TransOrderDetailImagesNewAdapter(context: Context): AppAdapter<AppPictureItemEntity>(context) {
    var canDel = true

    inner class ColorViewHolder :AppViewHolder(R.layout.item_trans_order_image_color) {
        private val contentTv by lazy { findViewById<ShapeView>(R.id.trans_order_image_new_content_view) }
        override fun onBindView(position: Int) {
            val contentBuilder = contentTv?.getShapeDrawableBuilder()
            val item = getItem(position)
            // When canDel is false, an entry with a network path always gets the complete color,
            // whatever the other entries hold.
            if (canDel){
                if (item.filePathNet.isNullOrEmpty()){
                    contentBuilder?.solidColor = Color.parseColor("#e4ecf8")
                }else{
                    // Example: with three entries, two of them with network paths, those two get
                    // the incomplete color and the third gets the blank color.
                    if (isFull()){
                        contentBuilder?.solidColor = Color.parseColor("#57b624")
                    }else{
                        contentBuilder?.solidColor = Color.parseColor("#e82a4f")
                    }
                }
            }else{
                if (item.filePathNet.isNullOrEmpty()){
                    contentBuilder?.solidColor = Color.parseColor("#e4ecf8")
                }else{
                    contentBuilder?.solidColor = Color.parseColor("#57b624")
                }
            }

            contentBuilder?.intoBackground()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ColorViewHolder()
    }

    // True only when every picture already has a network path
    private fun isFull(): Boolean{
        // An empty list stays true, and the loop stops at the first entry without a network path.
        var result = true
        val datas = data
        for (d in datas){
            if (d.filePathNet.isNullOrEmpty()){
                result = false
                break
            }
        }
        return result
    }
}
