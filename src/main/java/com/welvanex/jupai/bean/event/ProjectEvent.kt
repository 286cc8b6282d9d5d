/*
 * Pairs an integer type with a list of strings, compared by value.
 */
package com.welvanex.jupai.bean.event

import java.util.ArrayList

data class ProjectEvent(
        val type : Int,
        val list : ArrayList<String>
)
