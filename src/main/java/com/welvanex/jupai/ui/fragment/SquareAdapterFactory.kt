package com.welvanex.jupai.ui.fragment

import com.welvanex.jupai.ui.adapter.square.SquareAdapter

/**
 * Creates the square list adapter for NewSquareFragment's lazy mSquareAdapter.
 */
object SquareAdapterFactory : () -> SquareAdapter {
    override fun invoke() = SquareAdapter()
}
