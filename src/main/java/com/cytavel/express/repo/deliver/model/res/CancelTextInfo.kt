/*
 * Holds a cancel prompt's title, body text and two button labels, each defaulting to empty.
 */
package com.cytavel.express.repo.deliver.model.res

data class CancelTextInfo(
        var title: String = "", // 标题
        var text: String = "", // 内容
        var confirmButtonText: String = "", // 按钮1
        var cancelButtonText: String = "" // 按钮2
)
