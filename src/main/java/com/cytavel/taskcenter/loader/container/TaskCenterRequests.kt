package com.cytavel.taskcenter.loader.container

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin
import java.io.Serializable

/** The tasks of the card of a business page. */
@ActionValue("taskcenter.container.load")
class TaskContainerRequest(val bizType: String, val pageType: String) : BaseApiModel()

/** One task: its title, the reward text, how far the user got and where the task leads. */
class TaskItem : Serializable {
    var taskId: String? = null
    var title: String? = null
    var rewardText: String? = null
    var progress: Int = 0
    var target: Int = 0
    var jumpUrl: String? = null
}

class TaskContainerResult : Serializable {
    var title: String? = null
    var tasks: List<TaskItem>? = null
}

interface TaskCenterService {
    @MustLogin
    @POST
    fun load(@Body request: TaskContainerRequest): Call<HiResponse<TaskContainerResult>>
}
