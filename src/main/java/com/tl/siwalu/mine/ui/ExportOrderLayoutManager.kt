/*
 * Lays out export-order entries in a four-column grid whose vertical scrolling is always disabled.
 */
package com.tl.siwalu.mine.ui

import androidx.recyclerview.widget.GridLayoutManager

import com.tl.siwalu.ui.activity.HomeActivity

class ExportOrderLayoutManager(activity: HomeActivity?) : GridLayoutManager(activity, 4) {
  override fun canScrollVertically(): Boolean {
    return false
  }
}
