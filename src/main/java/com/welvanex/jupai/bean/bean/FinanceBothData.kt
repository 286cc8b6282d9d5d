/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.welvanex.jupai.bean.bean

class FinanceBothData
