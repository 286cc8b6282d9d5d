/*
 * Holds three nullable search filters: project status, type and subject.
 */
package com.welvanex.jupai.bean.event

data class SearchEvent(
        val projectStatus: Int?,
        val type: String?,
        val subject: String?
)
