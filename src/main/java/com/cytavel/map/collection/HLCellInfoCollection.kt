/*
 * Reads the cells that the telephony service currently reports and turns each supported radio type
 * into an HLCellInfo with a cell id, an area code, a signal level in dBm, a registration flag and
 * a wall-clock time. Without fine location permission, or when the service or its list is missing,
 * the result is empty. A cell is dropped when either identifier equals the MAX_VALUE sentinel or
 * when its type is not handled; TD-SCDMA and NR cells are read only on Android Q and later. An
 * exception stops the loop, and the cells gathered before it are still returned.
 */
package com.cytavel.map.collection

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.telephony.CellIdentityNr
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoTdscdma
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager

import androidx.core.app.ActivityCompat

import com.cytavel.publicbundle.logger.Logger
import com.yanzhenjie.permission.AndPermission

/**
 * @description   基站信息采集
 */
class HLCellInfoCollection {

    companion object {
        /**
         * Long.MAX_VALUE is what Android cell identities report when a long field such as the NR
         * cell id is unavailable, so readings carrying it are skipped.
         */
        const val INVALID_LONG = Long.MAX_VALUE

        /**
         * Int.MAX_VALUE plays the same role for the int identity fields: cid, lac, ci, tac, and
         * the base station and network ids.
         */
        const val INVALID_INT = Int.MAX_VALUE
    }

    /**
     * Builds a new list on each call and caches nothing between calls; entries keep the order of
     * the platform list, minus the skipped cells.
     */
    fun collectCellInfos(context: Context): List<HLCellInfo> {
        val currentCellInfos = mutableListOf<HLCellInfo>()

        /**
         * 未开启定位权限直接返回空的信息，避免调用[TelephonyManager.getAllCellInfo] 方法抛出异常
         */
        if (!AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger.error("基站信息采集失败：缺少定位权限")
            return currentCellInfos
        }

        try {
            val phoneManager: TelephonyManager? =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            val cellInfos = if (ActivityCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED && phoneManager != null
            ) {
                // The platform can return null here; the null-aware forEach below then adds
                // nothing.
                phoneManager.allCellInfo
            } else {
                null
            }
            cellInfos?.forEach { cellInfo ->
                cellInfo?.let {
                    // cellInfo.timeStamp is in nanoseconds on the elapsedRealtime clock, so the
                    // difference is the reading's age; dividing by 1,000,000 turns it into
                    // milliseconds, which are subtracted from the wall clock. Example: an age of
                    // 2,500,000,000 ns becomes 2500 ms, so the stored time is now minus 2500.
                    val timeStampMillis =
                        System.currentTimeMillis() - (SystemClock.elapsedRealtimeNanos() - cellInfo.timeStamp) / 1000000
                    // Each branch either yields an HLCellInfo or leaves the lambda with
                    // return@forEach, which skips only this cell.
                    val currentCellInfo: HLCellInfo = when (cellInfo) {
                        is CellInfoCdma -> {
                            val cellInfoCdma: CellInfoCdma = cellInfo
                            val cellIdentity = cellInfoCdma.cellIdentity
                            // For CDMA, the base station id serves as the cid and the network id
                            // serves as the lac.
                            if (cellIdentity.basestationId == INVALID_INT || cellIdentity.networkId == INVALID_INT) {
                                return@forEach
                            }
                            HLCellInfo(
                                CellType.CellInfoCdma,
                                cid = cellIdentity.basestationId.toLong(),
                                lac = cellIdentity.networkId,
                                signalStrength = cellInfoCdma.cellSignalStrength.dbm,
                                isRegistered = cellInfo.isRegistered,
                                timeStampMillis
                            )
                        }
                        is CellInfoLte -> {
                            val cellInfoLte: CellInfoLte = cellInfo
                            val cellIdentity = cellInfoLte.cellIdentity
                            // LTE uses ci as the cid and tac as the lac; a sentinel in either one
                            // drops the cell.
                            if (cellIdentity.ci == INVALID_INT || cellIdentity.tac == INVALID_INT) {
                                return@forEach
                            }
                            HLCellInfo(
                                CellType.CellInfoLte,
                                cid = cellIdentity.ci.toLong(),
                                lac = cellIdentity.tac,
                                signalStrength = cellInfoLte.cellSignalStrength.dbm,
                                isRegistered = cellInfo.isRegistered,
                                timeStampMillis
                            )
                        }
                        is CellInfoGsm -> {
                            val cellInfoGsm: CellInfoGsm = cellInfo
                            val cellIdentity = cellInfoGsm.cellIdentity
                            if (cellIdentity.cid == INVALID_INT || cellIdentity.lac == INVALID_INT) {
                                return@forEach
                            }
                            HLCellInfo(
                                CellType.CellInfoGsm,
                                cid = cellIdentity.cid.toLong(),
                                lac = cellIdentity.lac,
                                signalStrength = cellInfoGsm.cellSignalStrength.dbm,
                                isRegistered = cellInfo.isRegistered,
                                timeStampMillis
                            )
                        }
                        is CellInfoWcdma -> {
                            val cellInfoWcdma: CellInfoWcdma = cellInfo
                            val cellIdentity = cellInfoWcdma.cellIdentity
                            // This is the only branch that also guards against a null identity.
                            if (cellIdentity == null || cellIdentity.cid == INVALID_INT || cellIdentity.lac == INVALID_INT) {
                                return@forEach
                            }
                            HLCellInfo(
                                CellType.CellInfoWcdma,
                                cid = cellIdentity.cid.toLong(),
                                lac = cellIdentity.lac,
                                signalStrength = cellInfoWcdma.cellSignalStrength.dbm,
                                isRegistered = cellInfo.isRegistered,
                                timeStampMillis
                            )
                        }
                        else -> {
                            // CellInfoTdscdma and CellInfoNr exist only from API 29, so older
                            // devices skip cells of those types.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                when (cellInfo) {
                                    is CellInfoTdscdma -> {
                                        val cellInfoTdscdma: CellInfoTdscdma = cellInfo
                                        val cellIdentity = cellInfoTdscdma.cellIdentity
                                        if (cellIdentity.cid == INVALID_INT || cellIdentity.lac == INVALID_INT) {
                                            return@forEach
                                        }
                                        HLCellInfo(
                                            CellType.CellInfoWcdma,
                                            cid = cellIdentity.cid.toLong(),
                                            lac = cellIdentity.lac,
                                            signalStrength = cellInfoTdscdma.cellSignalStrength.dbm,
                                            isRegistered = cellInfo.isRegistered,
                                            timeStampMillis
                                        )
                                    }
                                    is CellInfoNr -> {
                                        val cellInfoNr: CellInfoNr = cellInfo
                                        // The base getter returns the generic CellIdentity, so
                                        // this cast is needed to read nci and tac; nci is already
                                        // a Long and is compared with the long sentinel.
                                        val cellIdentity: CellIdentityNr = cellInfoNr.cellIdentity as CellIdentityNr
                                        if (cellIdentity.nci == INVALID_LONG || cellIdentity.tac == INVALID_INT) {
                                            return@forEach
                                        }
                                        HLCellInfo(
                                            CellType.CellInfoNr,
                                            cid = cellIdentity.nci,
                                            lac = cellIdentity.tac,
                                            signalStrength = cellInfoNr.cellSignalStrength.dbm,
                                            isRegistered = cellInfo.isRegistered,
                                            timeStampMillis
                                        )
                                    }
                                    else -> return@forEach
                                }
                            } else {
                                return@forEach
                            }
                        }
                    }

                    // This line is reached only when a branch produced a value, so no stored entry
                    // carries a sentinel identifier.
                    currentCellInfos.add(currentCellInfo)
                }
            }
        } catch (e: Exception) {
            // Only this fixed message is logged, not the exception; the list keeps the cells added
            // before the failure.
            Logger.error("基站信息采集：基站信息采集失败")
        }

        return currentCellInfos
    }
}
