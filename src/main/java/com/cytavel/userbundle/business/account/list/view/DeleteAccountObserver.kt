package com.cytavel.userbundle.business.account.list.view

import com.cytavel.networking.http.core.EmptyData
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.account.list.adapter.UserBindAccountListAdapter
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Removes the deleted account's row once the server agreed, and tells the list's listener which
 * account is left first (null when none is).
 */
class DeleteAccountObserver(
    private val position: Int,
    private val adapter: UserBindAccountListAdapter,
    private val listView: UserBindAccountListView,
    private val deleted: UserPayAccountInfoBean
) : Observer<HiResponse<EmptyData>> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(response: HiResponse<EmptyData>) {
        if (!response.isSuccess) {
            response.msg?.takeIf { it.isNotEmpty() }?.let { HMUIToast.toast(listView.context, it) }
            return
        }
        val index = adapter.data.indexOfFirst { it === deleted }
        if (index >= 0) {
            adapter.remove(index)
        }
        listView.mAccountSelectListener?.onItemDeleteClick(deleted, adapter.data.firstOrNull())
    }

    override fun onError(e: Throwable) {
        HMUIToast.toast(listView.context, e.message ?: "")
    }

    override fun onComplete() {}
}
