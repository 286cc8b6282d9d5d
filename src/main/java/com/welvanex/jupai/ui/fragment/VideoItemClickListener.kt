/*
 * Plays a list row's video inline when it is clicked. It reaches the fragment through the given
 * ProjectListConsumer, shows the fl_video container and plays that row's vidio path from the
 * adapter's items.
 */
package com.welvanex.jupai.ui.fragment

import android.view.View
import android.widget.FrameLayout

import com.welvanex.jupai.R
import com.welvanex.jupai.util.callbacks.OnRecyclerItemClickListener

class VideoItemClickListener(private val consumer: ProjectListConsumer) : OnRecyclerItemClickListener {
    override fun onItemClick(position: Int) {
        consumer.getNewSquareFragment().requireView().findViewById<FrameLayout>(R.id.fl_video).visibility =
            View.VISIBLE
        consumer.getNewSquareFragment().play(consumer.getNewSquareFragment().mSquareAdapter.itemList[position].vidio)
    }

    override fun onCheckedChange(position: Int, rvType: Int, isChecked: Boolean) {
    }

}
