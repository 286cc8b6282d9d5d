package com.welvanex.jupai.bean.bean

/**
 * Generated equality includes del, so two records differing only in del are not equal.
 */
data class ProjectFavouriteModel(
    val beFavouritedId: String,
    val del: Int,
    val favouriteId: String,
    val favouriteType: Int
)
