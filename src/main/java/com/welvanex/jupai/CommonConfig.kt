/*
 * Empty open class with no members, left for subclasses to extend.
 */
package com.welvanex.jupai

open class CommonConfig
