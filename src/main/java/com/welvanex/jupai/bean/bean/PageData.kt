/*
 * Generic page wrapper shared by several responses. The typealiases below name particular pages,
 * so changing PageData changes every one of them.
 */
package com.welvanex.jupai.bean.bean

/**
 * 分页数据: hasNextPage 表示是否还有下一页, total 为全部条数
 */
data class PageData<T>(
    val hasNextPage: Boolean,
    val list: ArrayList<T>,
    val total: Int
)

typealias SquareCooperationData = PageData<SquareCooperationListData>
typealias SignApplyData = PageData<SignApplyListData>
typealias StrategyData = PageData<ContractStrategy>
typealias ContractListData = PageData<ContractData>
typealias FavouriteData = PageData<FavouriteListData>
