/*
 * Marker interface with no members, used as the presenters' view bound.
 */
package com.welvanex.jupai.base

interface IBaseView
