@file:JvmName("MainBaseFragmentKt")

package com.welvanex.jupai.ui.base

import com.welvanex.jupai.R

/**
 * Four tab view ids in a fixed order. Positions 0 to 3 here each map to one tab.
 */
val tabsId = listOf(R.id.crew_rb, R.id.mine_rb, R.id.square_rb, R.id.new_square_rb)
