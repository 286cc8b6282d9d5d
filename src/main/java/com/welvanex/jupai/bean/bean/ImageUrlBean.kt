/*
 * Plain class with one non-null picUrl string, so it has no generated equals, hashCode or copy.
 */
package com.welvanex.jupai.bean.bean

class ImageUrlBean(
    val picUrl:String
)
