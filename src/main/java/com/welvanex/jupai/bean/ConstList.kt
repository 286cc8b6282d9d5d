/*
 * Fixed option lists for pickers and labels. Several are read by position, so reordering entries
 * changes what each index means.
 */
package com.welvanex.jupai.bean

object ConstList {
    val sexList = arrayListOf("男", "女")

    val nationalsList = arrayListOf("中国", "美国", "英国", "法国", "日本", "韩国", "其他")

    /**
     * Years as strings from 2020 down to 1980 inclusive, newest first, 41 entries.
     */
    val yearList = ArrayList((2020 downTo 1980).map { it.toString() })

    //合作量单位，顺序同 TypeUtil.getNounStr(1..7)
    val nounList = arrayListOf("小时", "天", "月", "集", "部", "包", "人")

    //0 为参与者，1 为发起者
    val mineTypeList = arrayListOf("参与者", "发起者")

    //0 为未选择
    val leaseTypeList = arrayListOf("请选择", "场地租赁", "设备租赁", "车辆租赁", "服装道具租赁", "其他")

    val tagList = arrayListOf("专业", "敬业", "守时", "靠谱", "好沟通", "有创意", "吃苦耐劳", "团队合作")

    //分配条件的比较方式
    val thanList = arrayListOf("大于", "等于", "小于")

    //项目阶段，同 TypeUtil.getPhase
    val phaseList = arrayListOf("筹备期", "拍摄期", "宣发期")
}
