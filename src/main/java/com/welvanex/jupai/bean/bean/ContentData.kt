/*
 * Pairs a list of name strings with a nested list of string lists.
 */
package com.welvanex.jupai.bean.bean

import java.util.ArrayList

data class ContentData(val name: ArrayList<String>, val subName: ArrayList<ArrayList<String>>)
