/*
 * Sums and formats money values as text, matches phone numbers against a pattern, and checks or
 * trims amount text as it is typed. The methods share no state; the two Editable helpers read the
 * live buffer, and subEdit also moves its cursor.
 */
package com.welvanex.jupai.util

import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import com.welvanex.jupai.bean.bean.ReimburseDetailBean
import java.text.DecimalFormat
import java.util.ArrayList

class NumUtil {
    companion object {

        /**
         * Null amounts are skipped. The default DecimalFormat groups digits and keeps up to three
         * decimals, so 1234.5 plus 0.25 gives "1,234.75" under comma grouping.
         */
        fun getSum(amtList: ArrayList<ReimburseDetailBean>): String {
            var amt = 0.0
            for (i in 0 until amtList.size) {
                val amount = amtList[i].amount
                if (null != amount) {
                    amt += amount
                }
            }
            return DecimalFormat().format(amt)
        }

        fun getDecimal(amt: Double?): String {
            // Always two decimals. For example, 3.14159 gives "3.14", 0.5 gives "0.50" and null
            // gives "0.00".
            return DecimalFormat("#0.00").format(amt ?: 0.0)
        }

        fun getDecimal3(amt: Double?): String {
            return DecimalFormat("#0.000").format(amt ?: 0.0)
        }

        fun formatChange(amt: Double?): String {
            // For example, 1234.5 gives "1,234.50", 0.5 gives "0.50" and null gives "0.00".
            return if (amt == 0.0) {
                "0.00"
            } else {
                DecimalFormat("#,##0.00").format(amt ?: 0.0)
            }
        }

        fun isMobileNum(mobileNums: String): Boolean {
            var isMobile = false
            if (TextUtils.isEmpty(mobileNums)) {
                return false
            } else {
                //做一个正则表达式去判断手机号码的有效性
                val telRegex = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$".toRegex()
                isMobile = mobileNums.matches(telRegex)
            }
            return isMobile
        }

        /**
         * 将字符串解析成list
         * @param content
         */
        fun stringToList(content: String) {
            content.split(",")
        }

        /**
         *  验证填写金额是否超出规范，超出时返回 true
         */
        fun checkAmount(editable: Editable): Boolean {
            // More than 13 characters counts as too long, with the point and decimals included in
            // the count.
            if (editable.length > 13) {
                return true
            }
            val string = editable.toString()
            if (string.contains(".")) {
                // Only the digits after the last point are counted, so "12.345" returns true and
                // "12.34" returns false.
                val after = string.substringAfterLast(".")
                if (after.length > 2) {
                    return true
                }
            }
            return false
        }

        /**
         * Returns the first length characters and leaves the Editable's content unchanged; if the
         * cursor lay past the cut, it moves to the buffer end. For example, length 5 on "1234567"
         * with the cursor at 7 gives "12345".
         */
        fun subEdit(editable: Editable, length: Int): String {
            var selectionEnd = 0
            if (editable.length > length) {
                selectionEnd = Selection.getSelectionEnd(editable)
                val text = editable.toString()
                val sub = text.substring(0, length)
                val selection = if (selectionEnd > sub.length) editable.length else selectionEnd
                Selection.setSelection(editable, selection)
                return sub
            } else {
                return editable.toString()
            }
        }

    }
}
