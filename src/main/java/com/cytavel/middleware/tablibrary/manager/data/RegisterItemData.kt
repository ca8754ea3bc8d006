package com.cytavel.middleware.tablibrary.manager.data

import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum

/**
 * Tab注册的图标数据
 */
class RegisterItemData {

    //业务自定义标签，例如：moped标签
    var tag: String? = null

    //输入guid,推荐使用首页TAB图片服务，如果不适用直接填写服务器返回的图片地址
    var guid: String? = null

    //标签描述
    var labelContent: String? = null

    //标签颜色
    var color = 0

    //活体已选图片的管理url
    var picUrl: String? = null

    //内置图标-未选中
    var insideResUpId = 0

    //内置图标-选中
    var insideResDownId = 0

    //内置背景图标
    var insideResBgId = 0

    /**
     * Defaults to -1, unlike the other resource ids here, which default to 0.
     */
    var newStyleResId: Int = -1

    //Tab选择状态
    var isSelected: Boolean? = false

    //展示类型 参照ShowTypeEnum
    var showType: String? = ShowTypeEnum.PICTURE.name

    //图标类型
    var suffix: String? = "jpg"

    /**
     * Nullable, default 0.
     */
    var showSmallImg: Int? = 0

    /**
     * The newStyle fields are separate from labelContent, color and picUrl above.
     */
    var newStyleTitle: String? = null
    var newStyleColor = 0
    var newStyleSize = 0

    //永久展示标签的 为1 ,非永久展示标签的需要手动添加 end_time
    var alwaysShow: Int? = 1

    /**
     * Default is the largest Long, matching alwaysShow = 1; set both when a tag should expire.
     */
    var endTime: Long? = Long.MAX_VALUE

    //视频的额外展示开关
    var showMomentRedPoint: Boolean? = false

    //视频的图片类型逻辑业务中的 只有 isInsideImgNeedShow 为 true 才会显示
    var isInsideImgNeedShow: Boolean? = false
}
