package com.welvanex.jupai.base

import com.welvanex.jupai.ui.base.MainBaseFragment

/**
 * Pages that are not main tabs; the tab id is not used.
 */
abstract class BaseFragment : MainBaseFragment(0)
