package com.welvanex.jupai.bean.bean

/**
 * 类描述：我的个人合同详情
 *-------------------------------

 */
data class MyContractDetailData(
        val accessoryList: List<Accessory>, //补充协议
        val accountName: String, //结算所属人员
        val allocationStrategyRecordList: ArrayList<AllocationStrategyRecord>, //结算详情
        val amount: Double, //结算金额
        val allocationAmount: Double, //结算金额
        val applyAccountName: String, //申请人
        val idCard: String, //身份证号
        val realName: String, //真实姓名
        val contractId: String,
        val contractNo: String, //合同
        val contractType: Int, //合同类别
        val allocationCount: Int, //面否分配合作业绩
        val contractName: String,// 合同名
        val demandId: String,// 合同demandId
        val project: Project,//获取业务线
        val urlList: List<UrlList>,
        val projectId: String,
        val status: Int,//合同状态
        val myStatus: Int,// 我的合同状态
        val statusStr: String
)
