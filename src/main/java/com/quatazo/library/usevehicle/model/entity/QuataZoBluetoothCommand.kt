/*
 * Holds a vehicle's Bluetooth command lists, one per lock or defence action, tagged with bikeNo
 * and commandTimeStamp, and can be serialized or printed as JSON.
 */
package com.quatazo.library.usevehicle.model.entity

import com.blankj.utilcode.util.GsonUtils
import java.io.Serializable

/**
 *
 * Describe : 存储车辆蓝牙指令
 */
class QuataZoBluetoothCommand @JvmOverloads constructor(var bikeNo: String?=null,
                               var commandTimeStamp: Long? = 0L,
                               //开锁 指令集合
                               var openLockCommands: ArrayList<QuataZoCommand>? = null,
                               //关锁 指令集合
                               var closeLockCommands: ArrayList<QuataZoCommand>? = null,
                               //解电池锁 指令集合
                               var batteryUnLockCommands: ArrayList<QuataZoCommand>? = null,
                               //设防 指令集合
                               var setUpDefenceCommands: ArrayList<QuataZoCommand>? = null,
                               //撤防 指令集合
                               var withdrawDefenceCommands: ArrayList<QuataZoCommand>? = null
) : Serializable {

    /**
     * 清理所有指令集合
     */
    fun clear() {
        // Empties each list in place; null lists are skipped, and the list objects, bikeNo and
        // commandTimeStamp stay as they are.
        closeLockCommands?.clear()
        openLockCommands?.clear()
        batteryUnLockCommands?.clear()
        setUpDefenceCommands?.clear()
        withdrawDefenceCommands?.clear()
    }

    override fun toString(): String {
        // Returns the object as JSON through GsonUtils, so logging it shows every field and
        // command.
        return GsonUtils.toJson(this)
    }

}
