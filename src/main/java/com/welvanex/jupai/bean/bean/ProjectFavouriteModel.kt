/*
 * Mutable favourite record; all properties have defaults, so it can be built without arguments.
 */
package com.welvanex.jupai.bean.bean

data class ProjectFavouriteModel(
    var beFavouritedId: String? = null,
    var del: Int = 0,
    var favouriteId: String? = null,
    var favouriteType: Int = 0
)

/**
 * FavouriteModel is only an alias for the same type.
 */
typealias FavouriteModel = ProjectFavouriteModel
