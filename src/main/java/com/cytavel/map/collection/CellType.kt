package com.cytavel.map.collection

/** 基站网络类型（对应系统 CellInfo 的子类） */
enum class CellType {
    CellInfoGsm,
    CellInfoCdma,
    CellInfoWcdma,
    CellInfoLte,
    CellInfoNr
}
