/*
 * When the config flag shortcut_task is on and the device runs API 25 or higher, publishes the
 * app's dynamic launcher shortcuts from a fixed list of four entries. buildShortCutList creates
 * those entries with a label, icon, scheme path and optional params and login requirement.
 * setupShortcuts trims the list to the system's per-activity limit and turns each entry into a
 * shortcut with two intents, home first. It then replaces every dynamic shortcut the app had
 * published.
 */
package com.cytavel.atlas.application.task

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.startup.task.Task
import com.jingyao.freight.R

class ShortCutTask(val context: Application) : Task() {

    /**
     * List order matters: trimming keeps the first entries, so with a limit of 2 only the first
     * two entries are published.
     */
    private fun buildShortCutList(): ArrayList<HelloShortcutInfo> {
        val shortList = ArrayList<HelloShortcutInfo>()
        with(HelloShortcutInfo(
            "扫一扫",
            R.drawable.app_icon_shortcut_saoyisao,
            "appscheme://app.example/platform/scan",
            params = Bundle().apply {
                putBoolean("newVersion", true)
            }, needLogin = true
        )) {
            shortList.add(this)
        }
        with(
            HelloShortcutInfo(
                "顺风车",
                R.drawable.app_icon_shortcut_shunfengche,
                "appscheme://app.example/hitchhome"
            )
        ) {
            shortList.add(this)
        }
        with(
            HelloShortcutInfo(
                "打车",
                R.drawable.app_icon_shortcut_dache,
                "appscheme://app.example/eco_pax_home"
            )
        ) {
            shortList.add(this)
        }
        with(
            HelloShortcutInfo(
                "我的订单",
                R.drawable.app_icon_shortcut_dingdan,
                "appscheme://app.example/order_list", needLogin = true
            )
        ) {
            shortList.add(this)
        }
        return shortList
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    private fun setupShortcuts() {
        // Returns with no change when the system service is unavailable.
        val shortcutManager = ContextCompat.getSystemService(context, ShortcutManager::class.java)
            ?: return
        // First in the intent array, so the portal sits beneath the target screen in the back
        // stack.
        val homeIntent =
            Intent(Intent.ACTION_MAIN, Uri.EMPTY, context, PortalActivity::class.java).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
        val shortList: MutableList<ShortcutInfo> = ArrayList()
        val shortCutList = buildShortCutList()
        // Takes the smaller of the system limit and the list size, for example a limit of 3 with 4
        // entries gives 3.
        val shortcutListCount = shortcutManager.maxShortcutCountPerActivity.coerceAtMost(
            shortCutList.size
        )
        // At zero the loop is skipped and the empty list assigned below removes all existing
        // dynamic shortcuts.
        if (shortcutListCount > 0) {
            for (i in 0 until shortcutListCount) {
                val shortcutInfo = shortCutList[i]
                // Each shortcut opens the portal first, then the target scheme on top of it
                val shortcutIntent =
                    Intent(context, PortalActivity::class.java).apply {
                        action = Intent.ACTION_VIEW
                        putExtra("schemePath", shortcutInfo.schemePath)
                        // A null params value becomes an empty Bundle, and any params key named
                        // schemePath or needLogin would be overwritten by the puts around it.
                        putExtras(shortcutInfo.params ?: Bundle())
                        putExtra("needLogin",shortcutInfo.needLogin)
                    }
                // Ids come from the list position, so on each publish the shortcut at a given
                // position reuses the same id.
                val shortCut: ShortcutInfo = ShortcutInfo.Builder(context, "id$i")
                    .setShortLabel(shortcutInfo.label)
                    .setLongLabel(shortcutInfo.label)
                    .setIcon(Icon.createWithResource(context, shortcutInfo.iconRes))
                    .setIntents(arrayOf(homeIntent, shortcutIntent))
                    .build()
                shortList.add(shortCut)
            }
        }
        shortcutManager.dynamicShortcuts = shortList
    }

    override fun run() {
        // Defaults to false, so shortcuts are only published when the config turns them on.
        val open = ConfigCenterManager.getInstance().getConfig().getProperty<Boolean>("shortcut_task", false).getValue()
        // Level 25 is N_MR1, which matches the @RequiresApi on setupShortcuts. When the flag is
        // off, nothing changes and previously published shortcuts remain.
        if (Build.VERSION.SDK_INT >= 25 && open) {
            setupShortcuts()
        }
    }
}
