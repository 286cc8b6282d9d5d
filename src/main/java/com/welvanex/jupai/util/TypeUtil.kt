/*
 * Maps integer status, type and unit codes to Chinese labels or to mipmap, drawable and color
 * resource ids for display. Each method is a when lookup with a fallback for unlisted codes, and
 * some give null its own branch. The same code means different things in different methods, so
 * callers must use the method that matches the field they read.
 */
package com.welvanex.jupai.util

import com.welvanex.jupai.R

class TypeUtil {
    companion object {

        //申请发起按钮状态 0  草稿 1 待签 2 已签 3 被拒
        fun getApplyIv(status: Int): Int {
            var image: Int
            when (status) {
                0 -> image = R.mipmap.apply_ed
                1 -> image = R.mipmap.sign_ing
                2 -> image = R.mipmap.sign_finish
                3 -> image = R.mipmap.apply_back
                else -> image = R.mipmap.apply_ed
            }
            return image
        }

        /**
         * A null status gets wait_deal, an image separate from the wait_sign used for 0 and for
         * unlisted codes.
         */
        fun getSmartContractIv(status: Int?): Int {
            var image: Int
            when (status) {
                0 -> image = R.mipmap.wait_sign
                1 -> image = R.mipmap.already_sign
                2 -> image = R.mipmap.sign_back
                3 -> image = R.mipmap.sign_fail
                4 -> image = R.mipmap.sign_ing
                5 -> image = R.mipmap.sign_finish
                null -> image = R.mipmap.wait_deal
                else -> image = R.mipmap.wait_sign
            }
            return image
        }

        /**
         * Folds six codes into three outcomes: null and 0 are pending, 1 and 5 succeeded, and 2
         * and 3 failed. Code 4 is in progress, and any other code gives an error label.
         */
        fun getSmartContractStr(status: Int?): String {
            var str: String
            when (status) {
                null, 0 -> str = "待签约"
                1, 5 -> str = "签约成功"
                2, 3 -> str = "签约失败"
                4 -> str = "签约中"
                else -> str = "签约状态错误"
            }
            return str
        }

        /**
         * Uses its own numbering starting at 1: 2 and 4 both read as signed, 3 as refused, and 1,
         * null or any other code as pending.
         */
        fun getMyContractStr(status: Int?): String {
            var str: String
            when (status) {
                1 -> str = "待签约"
                2 -> str = "已签约"
                3 -> str = "已拒绝"
                4 -> str = "已签约"
                else -> str = "待签约"
            }
            return str
        }

        fun getApplySendMeIv(status: Int?): Int {
            var image: Int
            when (status) {
                0 -> image = R.mipmap.wait_deal
                1 -> image = R.mipmap.sign_ing
                2 -> image = R.mipmap.already_sign
                3 -> image = R.mipmap.already_refuse
                else -> image = R.mipmap.wait_deal
            }
            return image
        }

        /**
         * Codes 2 and 4 share the project-started image, and unlisted codes fall back to the
         * waiting-for-submission image used for 0.
         */
        fun getCoopIv(status: Int?): Int {
            var image: Int
            when (status) {
                0 -> image = R.mipmap.wait_submit//等待提交
                1 -> image = R.mipmap.wait_audit//待审批
                2 -> image = R.mipmap.open_hezuo//项目启动
                3 -> image = R.mipmap.audit_reject//审批拒绝
                4 -> image = R.mipmap.open_hezuo//项目启动
                5 -> image = R.mipmap.coop_close//项目关闭
                6 -> image = R.mipmap.hezuo_finish//项目已完结
                else -> image = R.mipmap.wait_submit
            }
            return image
        }

        //移动端受审类型（签批的类型）1备用金申请2报销结算3日常结算4其他
        fun getAuditType(auditType: Int): String {
            var str: String
            when (auditType) {
                1 -> str = "备用金申请"
                2 -> str = "报销"
                3 -> str = "结算"
                else -> str = "其他"
            }
            return str
        }

        /**
         * Unlisted codes, 2 and 4 included, show the open_buy image rather than a waiting one.
         */
        fun getFinanceIv(status: Int): Int {
            var image: Int
            when (status) {
                0 -> image = R.mipmap.wait_submit
                1 -> image = R.mipmap.wait_audit
                5 -> image = R.mipmap.buy_finish
                6 -> image = R.mipmap.buy_stop
                7 -> image = R.mipmap.buy_close
                3 -> image = R.mipmap.audit_reject
                else -> image = R.mipmap.open_buy
            }
            return image
        }

        /**
         * An unknown unit gives an empty string, so appending it adds nothing.
         */
        fun getNounStr(noun: Int): String {
            var str: String
            when (noun) {
                1 -> str = "小时"
                2 -> str = "天"
                3 -> str = "月"
                4 -> str = "集"
                5 -> str = "部"
                6 -> str = "包"
                7 -> str = "人"
                else -> str = ""
            }
            return str
        }

        /**
         * Any code other than 0 to 4, negative codes included, falls into the publicity phase, and
         * getPhaseIv uses the same split for its image.
         */
        fun getPhase(status: Int): String {
            var str: String
            when (status) {
                0 -> str = "筹备期"
                1, 2, 3, 4 -> str = "拍摄期"
                else -> str = "宣发期"
            }
            return str
        }

        fun getPhaseIv(status: Int): Int {
            var image: Int
            when (status) {
                0 -> image = R.mipmap.preparations
                1, 2, 3, 4 -> image = R.mipmap.shoot
                else -> image = R.mipmap.propaganda
            }
            return image
        }

        /**
         * Holds the approval-flow codes that getStatusImage and getStatusTextColor also read. An
         * unknown code gives an empty label.
         */
        fun getStatus(status: Int): String {
            var str: String
            when (status) {
                0 -> str = "待提交"
                1 -> str = "待审批"
                2 -> str = "已撤回"
                3 -> str = "审批中"
                4 -> str = "等待财务处理"
                5 -> str = "审批拒绝"
                6 -> str = "已完成"
                7 -> str = "财务驳回"
                else -> str = ""
            }
            return str
        }

        fun getShoot(shootType: Int): String {
            var str: String
            when (shootType) {
                1 -> str = "电视剧"
                2 -> str = "电影"
                3 -> str = "综艺"
                4 -> str = "动漫"
                5 -> str = "纪录片"
                6 -> str = "其他"
                else -> str = ""
            }
            return str
        }

        /**
         * Codes outside 0 to 7 return -1 instead of a drawable id. Code 2 is recalled, 5 and 7
         * failed, 6 finished, and the rest are waiting.
         */
        fun getStatusImage(status: Int): Int {
            when (status) {
                0 -> return R.drawable.wait
                1 -> return R.drawable.wait
                2 -> return R.drawable.recalled
                3 -> return R.drawable.wait
                4 -> return R.drawable.wait
                5 -> return R.drawable.shibai
                6 -> return R.drawable.finish
                7 -> return R.drawable.shibai
                else -> return -1
            }
        }

        /**
         * Follows getStatusImage: the recalled code uses color_cc, failure codes 5 and 7 use
         * color_49, the rest are black, and unknown codes give -1. The result is a color resource
         * id and must be resolved to a color before use.
         */
        fun getStatusTextColor(status: Int): Int {
            when (status) {
                0 -> return R.color.black
                1 -> return R.color.black
                2 -> return R.color.color_cc
                3 -> return R.color.black
                4 -> return R.color.black
                5 -> return R.color.color_49
                6 -> return R.color.black
                7 -> return R.color.color_49
                else -> return -1
            }
        }

    }
}
