/*
 * Three-column grid that inverts the base scroll check, giving false under the default vertical
 * orientation.
 */
package com.tl.siwalu.mine.ui

import androidx.recyclerview.widget.GridLayoutManager

import com.tl.siwalu.ui.activity.HomeActivity

class TopLayoutManager(activity: HomeActivity?) : GridLayoutManager(activity, 3) {

  override fun canScrollVertically(): Boolean {
    return !super.canScrollVertically()
  }
}
