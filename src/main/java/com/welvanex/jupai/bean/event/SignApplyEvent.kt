/*
 * Wraps a single nullable key string; equality follows the key's value.
 */
package com.welvanex.jupai.bean.event

data class SignApplyEvent(
        val key : String?
)
