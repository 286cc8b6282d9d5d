/*
 * toChinese rounds the amount to whole fen and splits it into yuan, jiao and fen. It writes the
 * yuan through integerPart, which reads the digits left to right and adds a 万/亿 marker every four
 * positions.
 */
package com.welvanex.jupai.util

import java.math.RoundingMode

/**
 * 金额转人民币大写，例如 "1005.3" -> "壹仟零伍元叁角"。不是数字时返回 ""
 */
object TransformUtil {

    private const val NUMS = "零壹贰叁肆伍陆柒捌玖"
    private val UNITS = arrayOf("", "拾", "佰", "仟")
    private val GROUPS = arrayOf("", "万", "亿", "万亿")

    fun toChinese(amount: String?): String {
        val money = amount?.toBigDecimalOrNull() ?: return ""
        // 按分计，四舍五入
        val fen = money.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toLong()
        if (fen == 0L) return "零元整"
        val yuan = fen / 100
        val jiao = (fen / 10 % 10).toInt()
        val cent = (fen % 10).toInt()
        val sb = StringBuilder()
        if (yuan > 0) sb.append(integerPart(yuan)).append("元")
        if (jiao == 0 && cent == 0) return sb.append("整").toString()
        // A zero jiao after some yuan inserts 零 before the fen, so 3.05 gives 叁元零伍分.
        if (jiao > 0) sb.append(NUMS[jiao]).append("角") else if (yuan > 0) sb.append("零")
        if (cent > 0) sb.append(NUMS[cent]).append("分")
        return sb.toString()
    }

    private fun integerPart(value: Long): String {
        val digits = value.toString()
        val sb = StringBuilder()
        var zero = false
        var groupHasDigit = false
        for (i in digits.indices) {
            val d = digits[i] - '0'
            val pos = digits.length - 1 - i
            // A zero only sets a flag, and one 零 is written before the next non-zero digit. So
            // 1000 gives 壹仟 and 10005 gives 壹万零伍.
            if (d == 0) {
                zero = true
            } else {
                // 连续的零只读一个
                if (zero) sb.append('零')
                zero = false
                groupHasDigit = true
                sb.append(NUMS[d]).append(UNITS[pos % 4])
            }
            // At positions 4, 8 and 12 the group marker is written only if that group had a
            // non-zero digit, so 100000000 gives 壹亿 with no 万.
            if (pos % 4 == 0 && pos > 0) {
                if (groupHasDigit) sb.append(GROUPS[pos / 4])
                groupHasDigit = false
            }
        }
        return sb.toString()
    }
}
