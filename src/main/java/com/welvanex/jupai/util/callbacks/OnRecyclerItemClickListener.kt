/*
 * Reports item clicks and checked changes addressed by two positions.
 */
package com.welvanex.jupai.util.callbacks

interface OnRecyclerItemClickListener {

    fun onItemClick(position: Int)

    fun onCheckedChange(position1: Int, position2: Int,isChecked: Boolean)
}
