/*
 * Holds one financing entry for a project as immutable values: lead investor, images, price,
 * target amount, remaining and total shares, and status.
 */
package com.welvanex.jupai.bean.bean

/**
 * Only authStatus may be null, and data class equality compares every one of these fields.
 */
data class SquareFinanceData(
        val accountName: String,  //领投人
        val authStatus: Int?,   // 领投人是否认证
        val coverUrl: String,    // 图片
        val financeId: String,   //  融资ID
        val imageUrl: String,    // 图片
        val name: String,          // 项目名称
        val price: Double,     //融资价格
        val projectId: String,  // 项目ID
        val remainNumber: Int,   //  剩余份数
        val sellScale: String,
        val shareSellScale: String,
        val status: Int,             //   状态
        val statusStr: String,
        val targetAmount: Double,     // 筹集金额
        val totalNumber: Int
)
