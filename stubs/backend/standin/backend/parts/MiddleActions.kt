/*
 * Backend stand-in (see ../Backend.kt): the actions of the middle part — the safety centre (hub, emergency contacts,
 * trip auto-share, police calls, trip recording), the vehicle certification video with its check, the driver's
 * certification state, the advert operation dialogs and attribution events, the A/B experiment service, the place
 * search and the user's common addresses (home, company).
 * Answers come from the request and the store: what a user saved is what the next read answers.
 */
package standin.backend.parts

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.ActionRequest
import standin.backend.ActionSet
import standin.backend.Backend
import standin.backend.Reply
import standin.backend.Store

object MiddleActions : ActionSet {

    /** Table of safety tips: records {"userType": 1|2, "content", "icon"}. */
    const val TABLE_TIPS = "middle.safecenter.tips"

    /** Table of safety articles: records {"title", "image", "url"}. */
    const val TABLE_ARTICLES = "middle.safecenter.articles"

    /** Table of police calls reported (one record a call). */
    const val TABLE_POLICE = "middle.safecenter.police"

    /** Table of handed-in trip recordings. */
    const val TABLE_RECORDS = "middle.safecenter.records"

    /** Table of vehicle certification videos, by plate number: {"plateNum", "videoUrl", "status", ...}. */
    const val TABLE_CAR_VIDEOS = "middle.cert.videos"

    /** Table of drivers' certification state, by user guid: {"hitchAuditInfo": {...}, "economicAuditInfo": {...}}. */
    const val TABLE_DRIVER_AUDIT = "middle.driver.audit"

    /** Table of operation dialogs: records {"type", "pageId", "content": {...}}. */
    const val TABLE_OPERATION_DIALOGS = "middle.advert.dialogs"

    /** Table of attribution events reported. */
    const val TABLE_ATTRIBUTION = "middle.advert.attribution"

    /** Table of experiments: records by experimentId {"versionId", "versionArgs": {...}}. */
    const val TABLE_EXPERIMENTS = "middle.ab.experiments"

    /** Table of searchable places: records {"name", "address", "lat", "lng", "cityCode", "cityName", "adCode", "poiId", ...}. */
    const val TABLE_PLACES = "middle.poi.places"

    /** A video check's states. */
    const val CAR_CHECKING = 0
    const val CAR_PASSED = 1
    const val CAR_FAILED = 2

    private val plate = Regex("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}$")

    override fun register(backend: Backend) {
        val store = backend.store

        backend.on("cytavel.safecenter.main") { request ->
            val userType = request.int("userType") ?: 1
            val tips = JsonArray()
            store.table(TABLE_TIPS).values.filter { (it.get("userType")?.asInt ?: 1) == userType }.forEach { tips.add(it) }
            val articles = JsonArray()
            store.table(TABLE_ARTICLES).values.forEach { articles.add(it) }
            Reply.ok(JsonObject().apply {
                add(if (userType == 1) "passengerTips" else "driverTips", tips)
                if (articles.size() > 0) add("securityColumn", JsonObject().apply {
                    addProperty("title", "安全课堂")
                    add("columnItems", articles)
                    addProperty("moreFlag", false)
                })
                val user = request.user()
                add("ecsortSet", JsonObject().apply {
                    addProperty("title", "安全设置")
                    add("setList", JsonArray().apply {
                        add(setting(1, "紧急联系人", if (contactsOf(user) != null) 1 else 0))
                        add(setting(2, "行程自动分享", if (user != null && autoShareOn(user)) 1 else 0))
                    })
                })
            })
        }

        backend.on("cytavel.safecenter.getEmergencyContacts") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply { addProperty("contacts", contactsOf(user)) })
        }

        // The whole list, encrypted by the app; an empty list is kept as such.
        backend.on("cytavel.safecenter.saveEmergencyContacts") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val contacts = request.string("contacts") ?: return@on Reply.fail(1, "请选择紧急联系人")
            user.extra.addProperty("sc.contacts", contacts)
            Reply.ok(JsonObject())
        }

        backend.on("cytavel.safecenter.getAutoShare") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(autoShare(user, request.int("journeyType") ?: 4))
        }

        backend.on("cytavel.safecenter.saveAutoShare") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val share = autoShare(user, request.int("journeyType") ?: 4)
            val prefix = if (request.int("shareType") == 1) "inner" else "cross"
            share.addProperty(prefix + "Status", request.int("status") ?: 0)
            request.string("startTime")?.let { share.addProperty(prefix + "StartTime", it) }
            request.string("endTime")?.let { share.addProperty(prefix + "EndTime", it) }
            Reply.ok(JsonObject())
        }

        backend.on("cytavel.safecenter.notifyCallPolice") { request ->
            val orderGuid = request.string("orderGuid") ?: return@on Reply.fail(1, "缺少订单号")
            store.table(TABLE_POLICE)[store.nextId("notify-")] = JsonObject().apply {
                addProperty("orderGuid", orderGuid)
                addProperty("type", request.int("type"))
            }
            Reply.ok(JsonObject())
        }

        backend.on("cytavel.safecenter.callPolice") { request ->
            store.table(TABLE_POLICE)[store.nextId("call-")] = request.body.deepCopy()
            Reply.ok(JsonObject())
        }

        // Shown until the user authorized recording; the texts of the scene asked for.
        backend.on("cytavel.safecenter.queryRecordAuth") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val authed = user.extra.get("sc.recordAuth")?.asString == "1"
            Reply.ok(JsonObject().apply {
                addProperty("visible", !authed)
                addProperty("pageTitle", "行程录音")
                addProperty("title", "行程录音")
                addProperty("subTitle", "行程中自动录音，加密保存")
                addProperty("urlDesc", "《行程录音规则》")
                addProperty("soundOpenStatus", user.extra.get("sc.recordOpen")?.asString ?: "0")
                add("buttons", JsonArray().apply {
                    add(JsonObject().apply { addProperty("type", "1"); addProperty("label", "以后再说") })
                    add(JsonObject().apply { addProperty("type", "2"); addProperty("label", "同意并开启") })
                })
            })
        }

        backend.on("cytavel.safecenter.getRecordStatus") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply {
                addProperty("soundAuthStatus", user.extra.get("sc.recordAuth")?.asString ?: "0")
                addProperty("soundConfigStatus", user.extra.get("sc.recordOpen")?.asString ?: "0")
            })
        }

        backend.on("cytavel.safecenter.submitRecordAuth") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val authed = request.string("authStatus") == "1"
            user.extra.addProperty("sc.recordAuth", if (authed) "1" else "0")
            if (authed && request.string("permission") == "1") user.extra.addProperty("sc.recordOpen", "1")
            Reply.ok(JsonObject())
        }

        backend.on("cytavel.safecenter.submitRecord") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val open = request.string("opStatus") == "1"
            user.extra.addProperty("sc.recordOpen", if (open) "1" else "0")
            if (open) user.extra.addProperty("sc.recordAuth", "1")
            Reply.ok(JsonObject().apply { addProperty("canStop", true) })
        }

        backend.on("cytavel.safecenter.uploadRecord") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val orderGuid = request.string("orderGuid") ?: return@on Reply.fail(1, "缺少订单号")
            val objectName = request.string("objectName") ?: return@on Reply.fail(1, "缺少录音文件")
            store.table(TABLE_RECORDS)[store.nextId("record-")] = request.body.deepCopy().apply {
                addProperty("user", user.guid)
            }
            Reply.ok(JsonObject().apply {
                addProperty("title", "录音已上传")
                addProperty("content", "行程 $orderGuid 的录音（${request.int("duration") ?: 0} 秒，$objectName）已加密保存")
            })
        }

        backend.on("cytavel.safecenter.videoOssToken") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply {
                addProperty("accessKeyId", store.nextId("sts-"))
                addProperty("accessKeySecret", Store.newToken())
                addProperty("securityToken", Store.newToken())
                addProperty("expiration", (System.currentTimeMillis() + 3600_000L).toString())
                addProperty("bucket", request.string("businessCode") ?: "")
            })
        }

        // A photo is read as text (the stand-in has no image recognition): the plate number is what it spells.
        backend.on("cytavel.safecenter.ocrParse") { request ->
            val image = request.string("image") ?: return@on Reply.fail(1, "请上传图片")
            val text = try {
                String(java.util.Base64.getDecoder().decode(image), Charsets.UTF_8).trim()
            } catch (e: Exception) {
                ""
            }
            if (!plate.matches(text)) return@on Reply.fail(2, "未识别到车牌号")
            Reply.ok(JsonObject().apply { addProperty("plateNum", text) })
        }

        // The check takes the video that was handed in; a video of a car with a valid plate number passes.
        backend.on("cytavel.safecenter.checkCarVideo") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            val plateNum = request.string("plateNum") ?: return@on Reply.fail(1, "请输入车牌号")
            val videoUrl = request.string("videoUrl") ?: return@on Reply.fail(1, "缺少视频")
            val passed = plate.matches(plateNum)
            val record = JsonObject().apply {
                addProperty("plateNum", plateNum)
                addProperty("videoUrl", videoUrl)
                addProperty("status", if (passed) CAR_PASSED else CAR_FAILED)
                addProperty("title", if (passed) "核验成功" else "车牌号无效")
                addProperty("code", if (passed) "0" else "101")
            }
            store.table(TABLE_CAR_VIDEOS)[plateNum] = record
            Reply.ok(JsonObject().apply { addProperty("status", CAR_CHECKING) })
        }

        backend.on("cytavel.safecenter.carVideoResult") { request ->
            request.user() ?: return@on Reply.notLoggedIn()
            val plateNum = request.string("plateNum") ?: return@on Reply.fail(1, "请输入车牌号")
            val record = store.table(TABLE_CAR_VIDEOS)[plateNum] ?: return@on Reply.fail(3, "车牌${plateNum}暂无视频")
            Reply.ok(record)
        }

        backend.on("hitch.driver.auditInfo") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(store.table(TABLE_DRIVER_AUDIT)[user.guid] ?: JsonObject())
        }

        backend.on("marketing.operation.dialog") { request ->
            val type = request.string("type") ?: return@on Reply.fail(1, "缺少类型")
            val pageId = request.string("pageId")
            val record = store.table(TABLE_OPERATION_DIALOGS).values.firstOrNull {
                it.get("type")?.asString == type && (pageId == null || it.get("pageId")?.asString in listOf(null, pageId))
            } ?: return@on Reply.fail(NO_DIALOG, "暂无弹窗")
            Reply.ok(record.get("content") ?: JsonObject())
        }

        backend.on("marketing.attribution.event") { request ->
            val event = request.string("eventType") ?: return@on Reply.fail(1, "缺少事件类型")
            store.table(TABLE_ATTRIBUTION)[store.nextId("attribution-")] = request.body.deepCopy().apply {
                addProperty("eventType", event)
            }
            Reply.ok(JsonObject())
        }

        // Places whose name or address holds every word of the keyword, in the city asked for (when one is).
        backend.on("poi.search") { request ->
            val keyword = request.string("keyword")?.trim().orEmpty()
            if (keyword.isEmpty()) return@on Reply.fail(1, "请输入关键词")
            val cityCode = request.string("cityCode")?.takeIf { it.isNotEmpty() }
            val words = keyword.split(Regex("\\s+"))
            val hits = JsonArray()
            store.table(TABLE_PLACES).values.filter { place ->
                val text = (place.get("name")?.asString ?: "") + " " + (place.get("address")?.asString ?: "")
                words.all { text.contains(it, ignoreCase = true) }
            }.sortedBy { place ->
                if (cityCode == null || place.get("cityCode")?.asString == cityCode) 0 else 1
            }.forEach { place ->
                hits.add(place.deepCopy().apply {
                    addProperty("inCity", cityCode == null || place.get("cityCode")?.asString == cityCode)
                })
            }
            Reply.ok(hits)
        }

        backend.on("poi.commonAddress.get") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            Reply.ok(JsonObject().apply {
                commonAddress(user, "sc.poi.home")?.let { add("homeAddress", it) }
                commonAddress(user, "sc.poi.company")?.let { add("companyAddress", it) }
                add("collectedAddressList", JsonArray())
            })
        }

        // type 3 home, 4 company; no address clears it.
        backend.on("poi.commonAddress.save") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            val key = when (request.int("type")) {
                3 -> "sc.poi.home"
                4 -> "sc.poi.company"
                else -> return@on Reply.fail(1, "请选择家或公司地址")
            }
            putCommonAddress(user, key, request.obj("address"), if (key == "sc.poi.home") "Home" else "Company")
            Reply.ok(JsonObject())
        }

        backend.on("poi.commonAddress.saveAll") { request ->
            val user = request.user() ?: return@on Reply.notLoggedIn()
            putCommonAddress(user, "sc.poi.home", request.obj("homeAddress"), "Home")
            putCommonAddress(user, "sc.poi.company", request.obj("companyAddress"), "Company")
            Reply.ok(JsonObject())
        }

        backend.on("galileo.ab.result") { request ->
            val experimentId = request.string("experimentId") ?: return@on Reply.fail(1, "缺少实验编号")
            val experiment = store.table(TABLE_EXPERIMENTS)[experimentId]
            Reply.ok(JsonObject().apply {
                addProperty("experimentId", experimentId)
                addProperty("versionId", experiment?.get("versionId")?.asString ?: request.string("defaultVersionId"))
                experiment?.get("versionArgs")?.let { add("versionArgs", it) }
            })
        }
    }

    /** Code of an operation-dialog request that no dialog fills. */
    const val NO_DIALOG = 404

    private fun setting(type: Int, title: String, status: Int) = JsonObject().apply {
        addProperty("type", type)
        addProperty("title", title)
        addProperty("status", status)
    }

    private fun contactsOf(user: Store.User?): String? =
        user?.extra?.get("sc.contacts")?.asString?.takeIf { it.isNotEmpty() }

    private fun commonAddress(user: Store.User, key: String): JsonObject? =
        (user.extra.get(key) as? JsonObject)?.deepCopy()

    private fun putCommonAddress(user: Store.User, key: String, address: JsonObject?, type: String) {
        if (address == null) {
            user.extra.remove(key)
            return
        }
        user.extra.add(key, address.deepCopy().apply {
            addProperty("type", type)
            addProperty("isSet", true)
            if (get("id") == null || get("id").isJsonNull) addProperty("id", user.guid + "-" + type.lowercase())
        })
    }

    /** The user's auto-share settings of [journeyType] (made with both windows off). */
    private fun autoShare(user: Store.User, journeyType: Int): JsonObject {
        val key = "sc.autoShare.$journeyType"
        (user.extra.get(key) as? JsonObject)?.let { return it }
        val share = JsonObject().apply {
            addProperty("crossStatus", 0)
            addProperty("crossStartTime", "00:00")
            addProperty("crossEndTime", "24:00")
            addProperty("innerStatus", 0)
            addProperty("innerStartTime", "21:00")
            addProperty("innerEndTime", "06:00")
        }
        user.extra.add(key, share)
        return share
    }

    private fun autoShareOn(user: Store.User): Boolean = user.extra.entrySet().any { (key, value) ->
        key.startsWith("sc.autoShare.") && value is JsonObject &&
            ((value.get("crossStatus")?.asInt ?: 0) == 1 || (value.get("innerStatus")?.asInt ?: 0) == 1)
    }

    @Suppress("unused")
    private fun ActionRequest.intOr(name: String, default: Int) = int(name) ?: default
}
