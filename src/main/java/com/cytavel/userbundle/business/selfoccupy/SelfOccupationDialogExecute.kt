/*
 * Shows one of three account-warning dialogs, picking it by an integer warn type read from either
 * a FundsInfo or a UserAccountInfo, and logs a page-view event as each dialog opens. Every dialog
 * is built with HMUIDialogHelper.Builder06 and uses the same icon. Its buttons go to private click
 * handlers that log a click event. The detail handlers also open an H5 article through WebStarter.
 * Only the occupation-warning detail click also updates a stored show count through TipUtils, and
 * the object keeps no state of its own.
 */
package com.cytavel.userbundle.business.selfoccupy

import android.content.Context
import android.text.Html
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.publicbundle.utils.TipUtils
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider.ButtonParams
import com.cytavel.userbundle.account.model.entity.FundsInfo
import com.cytavel.userbundle.environment.UserH5Helper
import com.jingyao.freight.R

object SelfOccupationDialogExecute {

    // Warn type: 1 = occupation warning, 2 = temporary freeze, 3 = permanent freeze
    @Deprecated("")
    fun showBikeOccupyWarn(context: Context, fundsInfo: FundsInfo) {
        // Any warn type other than 1, 2 or 3, including 0, matches no branch, so nothing is shown
        // or logged. For example, type 2 passes bikeOccupyWarn through as the text of the freeze
        // message.
        when (fundsInfo.bikeOccupyWarnType) {
            1 -> showSelfOccupyWarnDialog(context)
            2 -> showTempFreezeDialog(context, fundsInfo.bikeOccupyWarn)

            3 -> {
                showPermanentFreezeDialog(context)
            }
        }
    }

    /**
     * Dispatches the same way as the FundsInfo overload, but bikeOccupyWarn may be null here, so
     * orEmpty makes sure the format call always receives a String.
     */
    fun showBikeOccupyWarn(context: Context, userAccountInfo: UserAccountInfo) {
        when (userAccountInfo.bikeOccupyWarnType) {
            1 -> showSelfOccupyWarnDialog(context)
            2 -> showTempFreezeDialog(context,
                userAccountInfo.bikeOccupyWarn.orEmpty())

            3 -> {
                showPermanentFreezeDialog(context)
            }
        }
    }

    /**
     * This is the only dialog that calls setCancelable(true); the two freeze dialogs keep whatever
     * Builder06 uses by default.
     */
    private fun showSelfOccupyWarnDialog(context: Context) {
        UbtUtil.addPageView("APP_\u79c1\u5360\u8b66\u544a\u5f39\u7a97", "\u5355\u8f66", null)
        // The message resource is parsed with Html.fromHtml, so any markup in it is rendered as
        // styled text and not shown literally.
        HMUIDialogHelper.Builder06(context)
            .setCancelable(true)
            .setIcon(ResourcesCompat.getDrawable(context.resources,
                R.drawable.icon_self_occupation,
                context.theme)!!)
            .setTitle(context.getString(R.string.str_self_occupation_warn_title))
            .setMessage(Html.fromHtml(context.getString(R.string.str_self_occupation_warn_msg)))
            .addButton(
                ButtonParams().apply {
                    // This dialog has a single primary button, which leads to
                    // onSelfOccupyDetailClick; the clicked view is passed along but is not used
                    // there.
                    this.setStyle(ButtonParams.STYLE_PRIMARY)
                    this.setText(context.getString(R.string.str_see_detail_btn))
                    this.setOnClickListener {
                        onSelfOccupyDetailClick(context, it)
                    }
                }
            )
            .build()
            .show()
    }

    /**
     * Counts one more showing under the count and date keys, then logs the click, then opens the
     * explanation article.
     */
    private fun onSelfOccupyDetailClick(context: Context, view: View) {
        TipUtils.incrementShowCount(context,
            "sela_occupy_warn_count",
            "sela_occupy_warn_date")
        UbtUtil.addClickBtn("APP_\u79c1\u5360\u8b66\u544a\u5f39\u7a97",
            "APP_\u67e5\u770b\u8be6\u60c5",
            "\u5355\u8f66",
            null)
        // All three detail pages share one title and differ only in the guid passed to
        // UserH5Helper.getArticleUrl.
        WebStarter.with(context)
            .setTitle(context.getString(R.string.occupy_explain_activity_title))
            .setUrl(UserH5Helper.getArticleUrl("guid=7c8b587dc7b841caa6f8535ee39ca9a1"))
            .start()
    }

    /**
     * warnMsg fills the placeholder in str_freeze_msg. The secondary button only logs a click,
     * while the primary button logs a click and then opens the article.
     */
    private fun showTempFreezeDialog(context: Context, warnMsg: String) {
        UbtUtil.addPageView("APP_\u79c1\u5360\u4e34\u65f6\u51bb\u7ed3\u5f39\u7a97", "\u5355\u8f66", null)
        HMUIDialogHelper.Builder06(context)
            .setIcon(ResourcesCompat.getDrawable(context.resources,
                R.drawable.icon_self_occupation,
                context.theme)!!)
            .setTitle(context.getString(R.string.str_freeze_title))
            .setMessage(String.format(context.getString(R.string.str_freeze_msg), warnMsg))
            .addButton(
                ButtonParams().apply {
                    this.setStyle(ButtonParams.STYLE_SECONDARY)
                    this.setText(context.getString(R.string.str_i_know_btn))
                    this.setOnClickListener {
                        onTempFreezeKnownClick(it)
                    }
                })
            .addButton(ButtonParams().apply {
                this.setStyle(ButtonParams.STYLE_PRIMARY)
                this.setText(context.getString(R.string.str_see_detail_btn))
                this.setOnClickListener {
                    onTempFreezeDetailClick(context, it)
                }
            })
            .build()
            .show()
    }

    /**
     * Only records the click event; it does not navigate, and view is ignored.
     */
    private fun onTempFreezeKnownClick(view: View) {
        UbtUtil.addClickBtn("APP_\u79c1\u5360\u4e34\u65f6\u51bb\u7ed3\u5f39\u7a97",
            "APP_\u6211\u77e5\u9053\u4e86",
            "\u5355\u8f66",
            null)
    }

    /**
     * Unlike the temporary-freeze dialog, the message here is a fixed resource string with nothing
     * substituted into it.
     */
    private fun showPermanentFreezeDialog(context: Context) {
        UbtUtil.addPageView("APP_\u79c1\u5360\u6c38\u4e45\u51bb\u7ed3\u5f39\u7a97", "\u5355\u8f66", null)
        HMUIDialogHelper.Builder06(context)
            .setIcon(ResourcesCompat.getDrawable(context.resources,
                R.drawable.icon_self_occupation,
                context.theme)!!)
            .setTitle(context.getString(R.string.str_allfreeze_title))
            .setMessage(context.getString(R.string.str_all_freeze_msg))
            .addButton(
                ButtonParams().apply {
                    this.setStyle(ButtonParams.STYLE_SECONDARY)
                    this.setText(context.getString(R.string.str_i_know_btn))
                    this.setOnClickListener {
                        onPermanentFreezeKnownClick(it)
                    }
                })
            .addButton(ButtonParams().apply {
                this.setStyle(ButtonParams.STYLE_PRIMARY)
                this.setText(context.getString(R.string.str_see_detail_btn))
                this.setOnClickListener {
                    onPermanentFreezeDetailClick(context, it)
                }
            })
            .build()
            .show()
    }

    /**
     * Passes the same button and category arguments to addClickBtn as the other detail handlers;
     * only the dialog name in the first argument differs.
     */
    private fun onTempFreezeDetailClick(context: Context, view: View) {
        UbtUtil.addClickBtn("APP_\u79c1\u5360\u4e34\u65f6\u51bb\u7ed3\u5f39\u7a97",
            "APP_\u67e5\u770b\u8be6\u60c5",
            "\u5355\u8f66",
            null)
        WebStarter.with(context)
            .setTitle(context.getString(R.string.occupy_explain_activity_title))
            .setUrl(UserH5Helper.getArticleUrl("guid=b9af205c87bd4568a5524b0f49144f8e"))
            .start()
    }

    /**
     * Logs the acknowledgement only; the dialog name matches the one logged as a page view in
     * showPermanentFreezeDialog.
     */
    private fun onPermanentFreezeKnownClick(view: View) {
        UbtUtil.addClickBtn("APP_\u79c1\u5360\u6c38\u4e45\u51bb\u7ed3\u5f39\u7a97",
            "APP_\u6211\u77e5\u9053\u4e86",
            "\u5355\u8f66",
            null)
    }

    /**
     * Logs the click and then opens the permanent-freeze article, which is one of the three
     * guid-specific articles.
     */
    private fun onPermanentFreezeDetailClick(context: Context, view: View) {
        UbtUtil.addClickBtn("APP_\u79c1\u5360\u6c38\u4e45\u51bb\u7ed3\u5f39\u7a97",
            "APP_\u67e5\u770b\u8be6\u60c5",
            "\u5355\u8f66",
            null)
        WebStarter.with(context)
            .setTitle(context.getString(R.string.occupy_explain_activity_title))
            .setUrl(UserH5Helper.getArticleUrl("guid=301a76b28d61428f81b90c985b1ef6d1"))
            .start()
    }

}
