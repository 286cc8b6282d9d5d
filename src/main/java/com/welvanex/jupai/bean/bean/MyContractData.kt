package com.welvanex.jupai.bean.bean

/**
 * Equality and copy cover every field. allocationStrategyRecordList is a mutable ArrayList, so
 * holders can change its contents after construction.
 */
data class MyContractData(
    val applyName: String, // 申请人姓名
    val accountName: String, // 账号名称
    val subjectBusinessLicense: String, // 营业执照序号
    val allocationStrategyRecordList: ArrayList<AllocationStrategyRecord>,
    val amount: Double, // 合同总金额
    val applyId: String, // 申请id
    val contractId: String, // 合同id
    val isAuth: Int, // 是否授权
    val contractName: String, // 合同名称
    val cooperationWay: String, // 合作方式
    val contractNo: String, // 合同编号
    val contractType: Int, // 合同类型
    val createTime: Long, // 创建时间
    val demandId: String, // 需求id
    val projectName: String, // 项目名称
    val status: Int, // 合同状态
    val statusStr: String // 合同状态
)
