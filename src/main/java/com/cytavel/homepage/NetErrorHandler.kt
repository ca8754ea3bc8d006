/*
 * Router handler that claims every request, reports completion with code 200, then opens the
 * network diagnosis screen.
 */
package com.cytavel.homepage

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.cytavel.router.HelloUriCallback
import com.cytavel.router.HelloUriHandler
import com.cytavel.router.HelloUriRequest
import com.cytavel.travel.business.networkdiagnosis.NetworkDiagnosisActivity

class NetErrorHandler : HelloUriHandler() {
    override fun handleInternal(request: HelloUriRequest, callback: HelloUriCallback) {
        callback.onComplete(200)
        openSmartConnector(request.context)
    }

    private fun openSmartConnector(context: Context) {
        // The host list is always empty here. mutableListOf yields an ArrayList on the JVM, so the
        // cast succeeds and putStringArrayList gets an empty list.
        val ipList = mutableListOf<String>()
        val params = Bundle().apply {
            putStringArrayList(
                "network_diagnosis_host_list_data",
                ipList as ArrayList<String>
            )
        }
        NetworkDiagnosisActivity.start(context, params)
    }

    override fun shouldHandle(request: HelloUriRequest): Boolean {
        return true
    }

    private fun getHostFromUrl(serverUrl: String?): String {
        return serverUrl?.takeIf { it.isNotEmpty() && it.startsWith("http") }
            ?.runCatching {
                Uri.parse(this).host?.takeIf { it.isNotEmpty() }
            }?.getOrNull().orEmpty()
    }

}
