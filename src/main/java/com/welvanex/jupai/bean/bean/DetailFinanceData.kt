package com.welvanex.jupai.bean.bean

/**
 * Money fields are Double, so sums can carry binary rounding error; incomePrior is an Int flag,
 * not a Boolean.
 */
data class DetailFinanceData (
        val coverUrl:String,//广告图片
        val del:Int,
        val financeId:String,
        val incomePrior:Int,//是否收益优先
        val name:String,//文化融资名称
        val price:Double,//单价
        val projectId:String,
        val projectName:String,//融资关联的项目名称
        val remainNumber:Int,//剩余可认购数量
        val remarks:String,//融资内容介绍
        val sellScale:Double,//出售股权比例
        val status:Int,//文化融资状态
        val subjectRecordPublicity:String,//标签
        val targetAmount:Double,//目标金额
        val totalNumber:Int//认购的总数
)
