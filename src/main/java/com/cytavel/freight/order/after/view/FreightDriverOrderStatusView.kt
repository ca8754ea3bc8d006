/*
 * Fills an inflated layout with a main title, subtitle, service-point label and a container
 * (configView) from a FreightDriverOrderStatusModel passed to loadView. The untyped secondModel
 * map is matched by its "modelKey" entry against modelKeyMap, turned back into JSON and parsed
 * into the matching BaseModel subclass. It is then handed to addRootView, which builds one child
 * view for that type and appends it to configView. The operation callback given to loadView is
 * kept in a field so addRootView can reach it. updateUnReadNum only has an effect once loadView
 * has added a self-operation child, because it finds that child by its tag.
 */
package com.cytavel.freight.order.after.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.freight.order.BaseModel
import com.cytavel.freight.order.after.model.FreightAfterAddressInfoModel
import com.cytavel.freight.order.after.model.FreightDriverOrderStatusModel
import com.cytavel.freight.order.after.model.FreightDriverPriceInfoModel
import com.cytavel.freight.order.after.model.FreightSelfOperationModel
import com.cytavel.freight.order.view.FreightCommentContentView
import com.cytavel.freight.order.view.FreightOrderInfoView
import com.cytavel.freight.order.view.model.FreightCommentContentModel
import com.cytavel.freight.order.view.model.FreightOrderInfoModel
import com.cytavel.freight.widget.ShadowConstraintLayout
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.jingyao.freight.R

/**
 * 物流小哥订单状态view
 */
class FreightDriverOrderStatusView : ConstraintLayout {

    companion object {
        /**
         * Tag set on the self-operation child so that updateUnReadNum can pick it out among
         * configView's children.
         */
        const val TAG_SELF_OPERATION_VIEW = "tag_self_operation_view"
    }

    /**
     * Written by loadView before addRootView runs, because addRootView reads this field instead of
     * taking the operation callback as a parameter.
     */
    private var freightOperationCallback: FreightSelfOperationView.FreightOperationCallback? =
        null

    /**
     * Maps the "modelKey" string found in the raw secondModel map to the class the JSON is parsed
     * into. A key not listed here makes loadView skip the secondModel without adding any child.
     */
    private val modelKeyMap by lazy {
        mapOf<String, Class<out BaseModel>>(
            "selfOperationModel" to FreightSelfOperationModel::class.java,
            "afterAddressInfoModel" to FreightAfterAddressInfoModel::class.java,
            "commentContentModel" to FreightCommentContentModel::class.java,
            "orderInfoModel" to FreightOrderInfoModel::class.java,
            "priceInfoModel" to FreightDriverPriceInfoModel::class.java
        )
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflates with this view as parent, so the later findViewById calls on this view find
        // mainTitle, subTitle, behaviorScore and configView.
        LayoutInflater.from(context).inflate(R.layout.freight_driver_order_status_view, this)
    }

    /**
     * Chooses the child view by model.modelKey. Each branch casts the model to its expected type
     * and returns quietly if the cast fails. It then appends the child to configView at full
     * width, constrained to configView's top and start. Nothing here removes earlier children, so
     * each call adds one more; an unknown key adds nothing.
     */
    private fun addRootView(
        model: BaseModel,
        infoCallback: FreightAfterAddressInfoView.FreightAfterAddressInfoCallback? = null,
        priceInfoCallback: FreightDriverPriceInfoView.FreightDriverPriceInfoCallback? = null
    ) {
        // Inside this block "this" is the Context, which each branch uses to construct its child
        // view.
        context?.apply {
            when (model.modelKey) {
                "selfOperationModel" -> {
                    val selfOperationModel = model as? FreightSelfOperationModel ?: return
                    findViewById<ShadowConstraintLayout>(R.id.configView)?.addView(
                        FreightSelfOperationView(this).apply {
                            // The tag is what updateUnReadNum matches later, so this child stays
                            // reachable after it has been added.
                            tag = TAG_SELF_OPERATION_VIEW
                            loadView(
                                selfOperationModel, freightOperationCallback
                            )
                        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                            topToTop = R.id.configView
                            startToStart = R.id.configView
                        })
                }

                "priceInfoModel" -> {
                    val priceInfoModel = model as? FreightDriverPriceInfoModel ?: return
                    findViewById<ShadowConstraintLayout>(R.id.configView)?.addView(
                        FreightDriverPriceInfoView(this).apply {
                            loadView(priceInfoModel, priceInfoCallback)
                        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                            topToTop = R.id.configView
                            startToStart = R.id.configView
                        })
                }

                "afterAddressInfoModel" -> {
                    val afterAddressInfoModel = model as? FreightAfterAddressInfoModel ?: return
                    findViewById<ShadowConstraintLayout>(R.id.configView)?.addView(
                        FreightAfterAddressInfoView(this).apply {
                            loadView(afterAddressInfoModel, infoCallback)
                        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                            topToTop = R.id.configView
                            startToStart = R.id.configView
                        })
                }

                "commentContentModel" -> {
                    val commentContentModel =
                        model as? FreightCommentContentModel ?: return

                    findViewById<ShadowConstraintLayout>(R.id.configView)?.addView(
                        FreightCommentContentView(this).apply {
                            loadView(commentContentModel)
                        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                            topToTop = R.id.configView
                            startToStart = R.id.configView
                        })
                }

                "orderInfoModel" -> {
                    val orderInfoModel =
                        model as? FreightOrderInfoModel ?: return

                    findViewById<ShadowConstraintLayout>(R.id.configView)?.addView(
                        FreightOrderInfoView(this).apply {
                            loadView(orderInfoModel)
                        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                            topToTop = R.id.configView
                            startToStart = R.id.configView
                        })
                }

                else -> {

                }
            }
        }
    }

    fun loadView(
        model: FreightDriverOrderStatusModel,
        freightOperationCallback: FreightSelfOperationView.FreightOperationCallback? = null,
        infoCallback: FreightAfterAddressInfoView.FreightAfterAddressInfoCallback? = null,
        priceInfoCallback: FreightDriverPriceInfoView.FreightDriverPriceInfoCallback? = null
    ) {
        // Stored first because the secondModel step below may reach addRootView, which reads this
        // field.
        this.freightOperationCallback = freightOperationCallback
        // 主标题信息
        model.mainTitle?.apply {
            // apply returns its non-null receiver, so the elvis branch only runs when mainTitle is
            // null, and then the title view is hidden.
            findViewById<RichTextView>(R.id.mainTitle)?.visible()
            findViewById<RichTextView>(R.id.mainTitle)?.setRichText(
                this, null
            )
        } ?: kotlin.run {
            findViewById<RichTextView>(R.id.mainTitle)?.gone()
        }
        // 副标题信息
        model.subTitle?.apply {
            findViewById<RichTextView>(R.id.subTitle)?.visible()
            findViewById<RichTextView>(R.id.subTitle)?.setRichText(
                this, null
            )
        } ?: kotlin.run {
            findViewById<RichTextView>(R.id.subTitle)?.gone()
        }

        // 状态所属的数据
        model.secondModel?.apply {
            // A secondModel that is not a LinkedHashMap gives null here, so the lookup below finds
            // no class and nothing is added.
            val secondTempModel = this as? LinkedHashMap<*, *>
            modelKeyMap[secondTempModel?.get("modelKey")]?.apply {
                // Round trip example: a map {"modelKey":"priceInfoModel", ...} is serialized and
                // parsed as FreightDriverPriceInfoModel, then shown as a price child; a null parse
                // result skips addRootView.
                JsonUtils.fromJson(JsonUtils.toJson(secondTempModel)!!, this)?.apply {
                    addRootView(this, infoCallback, priceInfoCallback)
                }
            }
        }

        // 服务点类型view
        model.servicePointText?.apply {
            // serviceType 0 and 1 both show the label with the text, each with its own rounded
            // background drawable. Any other value hides the label even when servicePointText is
            // present.
            when (model.serviceType) {
                0 -> {
                    findViewById<RichTextView>(R.id.behaviorScore)?.visible()
                    findViewById<RichTextView>(R.id.behaviorScore)!!.setRichText(this, null)
                    context?.apply {
                        findViewById<RichTextView>(R.id.behaviorScore)!!.background =
                            getDrawable(R.drawable.freight_shape_radius_12_solid_e6f6ff)
                    }
                }

                1 -> {
                    findViewById<RichTextView>(R.id.behaviorScore)?.visible()
                    findViewById<RichTextView>(R.id.behaviorScore)!!.setRichText(this, null)
                    context?.apply {
                        findViewById<RichTextView>(R.id.behaviorScore)!!.background =
                            getDrawable(R.drawable.freight_shape_radius_12_solid_fff0f0)
                    }
                }

                else -> {
                    findViewById<RichTextView>(R.id.behaviorScore)?.gone()
                }
            }
        } ?: kotlin.run {
            // A null servicePointText hides the label whatever serviceType is.
            findViewById<RichTextView>(R.id.behaviorScore)?.gone()
        }
    }

    /**
     * Walks configView's children and forwards type and unReadNum to the first one tagged as the
     * self-operation view. If no such child or no configView exists, nothing happens, and any
     * exception is swallowed.
     */
    fun updateUnReadNum(type: Int, unReadNum: Int = 0) {
        try {
            findViewById<ShadowConstraintLayout>(R.id.configView)?.apply {
                for (index in 0 until childCount) {
                    val childView = getChildAt(index)
                    if (childView.tag == TAG_SELF_OPERATION_VIEW) {
                        (childView as? FreightSelfOperationView)?.updateUnReadNum(type, unReadNum)
                        // Stops at the first tagged child, so only one self-operation view is
                        // updated.
                        break
                    }
                }
            }
        } catch (ex: Exception) {
            // ignored
        }
    }
}
