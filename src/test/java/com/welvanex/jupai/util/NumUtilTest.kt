/*
 * Pins the strings NumUtil returns for bill amounts: two decimals, a comma between thousands, and
 * "0.00" when formatChange or getDecimal gets null.
 */
package com.welvanex.jupai.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The amount formats the bills show. */
@RunWith(RobolectricTestRunner::class)
class NumUtilTest {

    @Test
    fun formatsAmountsBelowOneAndMissingOnes() {
        assertEquals("0.50", NumUtil.formatChange(0.5))
        assertEquals("1,234.50", NumUtil.formatChange(1234.5))
        assertEquals("0.00", NumUtil.formatChange(null))
        assertEquals("0.00", NumUtil.getDecimal(null))
    }
}
