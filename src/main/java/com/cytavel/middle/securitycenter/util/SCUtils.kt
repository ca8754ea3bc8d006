package com.cytavel.middle.securitycenter.util

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.jingyao.freight.R

/** Whether the app may record audio. */
fun hasRecordAudioPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

/** Whether the fragment's app may record audio (false while it is detached). */
fun hasRecordPermission(fragment: Fragment): Boolean = fragment.context?.let { hasRecordAudioPermission(it) } ?: false

/** Whether the app may film with sound: camera and microphone. */
fun Context.hasRecordPermissions(): Boolean = hasRecordAudioPermission(this) &&
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

/** A mainland mobile number: 11 digits starting with 1. */
fun String.isValidPhone(): Boolean = Regex("^1\\d{10}$").matches(this)

/** The digits of a phone number as a contact book keeps it ("+86 138-0013 8000" gives "8613800138000"). */
fun String.normalizePhone(): String = filter { it.isDigit() }

/**
 * The name (index 0) and first phone number (index 1) of the contact a contact picker returned; null when it cannot
 * be read.
 */
fun Activity.queryContact(contactUri: Uri?): Array<String?>? {
    if (contactUri == null) return null
    return try {
        var name: String? = null
        var id: String? = null
        contentResolver.query(contactUri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))
                id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
            }
        }
        if (id == null) return null
        var phone: String? = null
        contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id), null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                phone = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
            }
        }
        arrayOf(name, phone)
    } catch (e: Exception) {
        null
    }
}

/** Loads the image at [url] into this view. */
fun ImageView.loadImage(url: String?) {
    Glide.with(context).load(url).into(this)
}

/**
 * A dialog with a title, a subtitle and two buttons ([dismissStr] left, [confirmStr] right; [flip] swaps them) and,
 * with [closeVisible], a close icon. Either button closes it after calling its listener. Not shown yet.
 */
fun createConfirmDialog(
    context: Context,
    title: String?,
    subtitle: String?,
    dismissStr: String?,
    confirmStr: String?,
    closeVisible: Boolean,
    onDismissClick: ((View) -> Unit)?,
    onContinueClick: ((View) -> Unit)?
): Dialog = buildConfirmDialog(context, title, subtitle, dismissStr, confirmStr, closeVisible, onDismissClick,
    onContinueClick, false)

private fun buildConfirmDialog(
    context: Context,
    title: String?,
    subtitle: String?,
    dismissStr: String?,
    confirmStr: String?,
    closeVisible: Boolean,
    onDismissClick: ((View) -> Unit)?,
    onContinueClick: ((View) -> Unit)?,
    flip: Boolean
): Dialog {
    val dialog = Dialog(context, R.style.sc_dialog_theme)
    val view = LayoutInflater.from(context).inflate(R.layout.sc_dialog_confirm, null)
    view.findViewById<TextView>(R.id.sc_dialog_title).text = title
    view.findViewById<TextView>(R.id.sc_dialog_subtitle).apply {
        text = subtitle
        visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    val left = view.findViewById<TextView>(R.id.sc_dialog_left)
    val right = view.findViewById<TextView>(R.id.sc_dialog_right)
    val dismissView = if (flip) right else left
    val confirmView = if (flip) left else right
    dismissView.text = dismissStr
    confirmView.text = confirmStr
    dismissView.setOnClickListener {
        dialog.dismiss()
        onDismissClick?.invoke(it)
    }
    confirmView.setOnClickListener {
        dialog.dismiss()
        onContinueClick?.invoke(it)
    }
    view.findViewById<View>(R.id.sc_dialog_close).apply {
        visibility = if (closeVisible) View.VISIBLE else View.GONE
        setOnClickListener { dialog.dismiss() }
    }
    dialog.setContentView(view)
    return dialog
}

/** [createConfirmDialog] on this context, shown. */
@JvmName("showConfirmDialogOn")
fun Context.showConfirmDialog(
    title: String?,
    subtitle: String?,
    dismissStr: String?,
    confirmStr: String?,
    closeVisible: Boolean,
    onDismissClick: ((View) -> Unit)?,
    onContinueClick: ((View) -> Unit)?
): Dialog = createConfirmDialog(this, title, subtitle, dismissStr, confirmStr, closeVisible, onDismissClick,
    onContinueClick).also { it.show() }

/**
 * [createConfirmDialog] shown on [context]; [filpCounterText] puts the confirm button first, [cancelable] is the
 * dismiss button's listener and [listener] the confirm button's.
 */
fun showConfirmDialog(
    context: Context,
    title: String?,
    subtitle: String?,
    dismissStr: String?,
    confirmStr: String?,
    filpCounterText: Boolean,
    cancelable: ((View) -> Unit)?,
    listener: ((View) -> Unit)?
): Dialog = buildConfirmDialog(context, title, subtitle, dismissStr, confirmStr, false, cancelable, listener,
    filpCounterText).also { it.show() }

/** [showConfirmDialog] on the fragment's context; null while it is detached. */
fun showConfirmDialog(
    fragment: Fragment,
    title: String?,
    subtitle: String?,
    dismissStr: String?,
    confirmStr: String?,
    filpCounterText: Boolean,
    cancelable: ((View) -> Unit)?,
    listener: ((View) -> Unit)?
): Dialog? = fragment.context?.let {
    showConfirmDialog(it, title, subtitle, dismissStr, confirmStr, filpCounterText, cancelable, listener)
}

/** Tells the result of an uploaded trip recording: [title] and [content] with one button. */
fun Context.showRecordResultDialog(title: String?, content: String?): Dialog =
    createConfirmDialog(this, title, content, null, getString(R.string.sc_platform_join_dialog_i_know), false,
        null, null).also { dialog ->
        dialog.findViewById<View>(R.id.sc_dialog_left)?.visibility = View.GONE
        dialog.show()
    }
