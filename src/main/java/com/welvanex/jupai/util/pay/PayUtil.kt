/*
 * Declares only an empty companion object; the class has no members.
 */
package com.welvanex.jupai.util.pay

class PayUtil {

    companion object
}
