package com.welvanex.jupai.bean.bean

/**
 *
 * @property code String
 * @property message String
 * @property result String
 * @property data List<MyContractData>
 * @constructor
 */
data class ContractBean(val code: String, val data: List<MyContractData>, val message: String, val result: String)
