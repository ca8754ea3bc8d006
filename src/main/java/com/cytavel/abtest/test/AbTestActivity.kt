/*
 * Provides a manual test screen for CytaVelAbTest. The user enters an experiment id, a timeout and
 * a fallback version, adds any number of key/value rows for custom variables, default args and
 * metrics, then requests either an online or a cached result. Each plus button inflates a row and
 * records its two EditTexts in the matching list, and startRequest reads those lists only when a
 * submit button is pressed. Either way the result goes through postResult to the main thread,
 * where fillResultText renders it as text through appendLine and setResult.
 */
package com.cytavel.abtest.test

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.bean.AbTestResult
import com.jingyao.freight.R

class AbTestActivity : Activity() {

    /**
     * Keeps references to a row's key and value fields, so their current text is read at submit
     * time rather than when the row is added.
     */
    class MyPair(var keyEditText: EditText, var valueEditText: EditText)

    /**
     * Rows are only ever appended to these lists, in the same order as they appear on screen.
     */
    private val argsList = mutableListOf<MyPair>()
    private val defaultArgsList = mutableListOf<MyPair>()
    private val metricsList = mutableListOf<MyPair>()
    /**
     * Posting through the main looper keeps view updates on the UI thread, whichever thread
     * delivers the online callback.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun postResult(result: AbTestResult) {
        mainHandler.post {
            fillResultText(result, this@AbTestActivity)
        }
    }

    fun hook() {
        
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.abtest)

        findViewById<Button>(R.id.args_plus).setOnClickListener {
            addArgRow(this, it)
        }

        findViewById<Button>(R.id.args_default_plus).setOnClickListener {
            addDefaultArgRow(this, it)
        }

        findViewById<Button>(R.id.metrics_plus).setOnClickListener {
            addMetricRow(this, it)
        }

        findViewById<Button>(R.id.cacheSubmit).setOnClickListener {
            onCacheSubmit(this, it)
        }

        findViewById<Button>(R.id.submit).setOnClickListener {
            onSubmit(this, it)
        }
    }

    private fun startRequest(isOnline: Boolean) {
        val experimentIdEditText = findViewById<EditText>(R.id.experimentID)
        val experimentId = experimentIdEditText.text.toString()

        val experimentTimeoutEditText = findViewById<EditText>(R.id.experimentTimeout)
        val experimentTimeout = experimentTimeoutEditText.text.toString()

        val defaultVersionEditText = findViewById<EditText>(R.id.defaultVersionEdit)
        val defaultVersion = defaultVersionEditText.text.toString()

        // Checks run in order and only the first empty field is reported; for example, an empty id
        // together with an empty timeout shows just the id prompt.
        val error = when {
            experimentId.isEmpty() -> "请输入ID"
            experimentTimeout.isEmpty() -> "请输入超时时间"
            defaultVersion.isEmpty() -> "请输入兜底版本"
            else -> null
        }
        
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_LONG).show()
            return
        }

        // Rows with an empty key or value are skipped, and a repeated key keeps the value from the
        // later row.
        val customVariable = hashMapOf<String, String>()
        argsList.forEach {

            val key = it.keyEditText.text.toString()
            val value = it.valueEditText.text.toString()
            if (key.isNotEmpty() && value.isNotEmpty()) {
                customVariable[key] = value
            }
        }

        val defaultArgs = hashMapOf<String, String>()
        defaultArgsList.forEach {

            val key = it.keyEditText.text.toString()
            val value = it.valueEditText.text.toString()
            if (key.isNotEmpty() && value.isNotEmpty()) {
                defaultArgs[key] = value
            }
        }

        val customMetrics = hashMapOf<String, String>()
        metricsList.forEach {

            val key = it.keyEditText.text.toString()
            val value = it.valueEditText.text.toString()
            if (key.isNotEmpty() && value.isNotEmpty()) {
                customMetrics[key] = value
            }
        }

        // Clears the previous output before the request, so an invalid online timeout below
        // returns with the result area left empty.
        setResult("")
        if (isOnline) {
            // The timeout is parsed only for online requests: "abc" passes the emptiness check
            // above but gives null here and a toast, while cache mode accepts it because it never
            // uses the timeout.
            val timeout = experimentTimeout.toIntOrNull()
            if (timeout == null) {
                Toast.makeText(this, "请输入超时时间", Toast.LENGTH_LONG).show()
                return
            }
            CytaVelAbTest.getInstance().fetchAbTestResult(
                experimentId,
                defaultVersion,
                timeout,
                defaultArgs,
                customVariable,
                customMetrics
            ) {
                postResult(it)
            }
        } else {
            // The cache path runs synchronously on the UI thread and ignores customVariable, but
            // it still posts its result, so both paths render the same way.
            val result = CytaVelAbTest.getInstance().getAbTestResult(
                this,
                experimentId,
                defaultVersion,
                defaultArgs,
                customMetrics
            )
            postResult(result)
        }
    }

    private fun setResult(text: String) {
        findViewById<TextView>(R.id.experimentResult).text = text
    }

    private fun onCacheSubmit(activity: AbTestActivity, view: View) {
        activity.startRequest(false)
    }

    private fun onSubmit(activity: AbTestActivity, view: View) {
        activity.startRequest(true)
    }

    /**
     * These helpers live in the companion object, so they take the activity explicitly and reach
     * its private lists and methods through it.
     */
    companion object {

        private fun addArgRow(activity: AbTestActivity, view: View) {
            // Inflated with no parent, so the row's root layout attributes are not applied and
            // addView gives it default layout params.
            val addLL = LayoutInflater.from(activity).inflate(R.layout.keyvalueitem, null) as ViewGroup
            activity.findViewById<LinearLayout>(R.id.args_list).addView(addLL)

            val keyEditText = addLL.findViewById<EditText>(R.id.key)
            val valueEditText = addLL.findViewById<EditText>(R.id.value)
            activity.argsList.add(MyPair(keyEditText, valueEditText))
        }

        private fun addDefaultArgRow(activity: AbTestActivity, view: View) {
            val addLL = LayoutInflater.from(activity).inflate(R.layout.keyvalueitem, null) as ViewGroup
            activity.findViewById<LinearLayout>(R.id.args_default_list).addView(addLL)

            val keyEditText = addLL.findViewById<EditText>(R.id.key)
            val valueEditText = addLL.findViewById<EditText>(R.id.value)
            activity.defaultArgsList.add(MyPair(keyEditText, valueEditText))
        }

        private fun addMetricRow(activity: AbTestActivity, view: View) {
            val addLL = LayoutInflater.from(activity).inflate(R.layout.keyvalueitem, null) as ViewGroup
            activity.findViewById<LinearLayout>(R.id.metrics_list).addView(addLL)

            val keyEditText = addLL.findViewById<EditText>(R.id.key)
            val valueEditText = addLL.findViewById<EditText>(R.id.value)
            activity.metricsList.add(MyPair(keyEditText, valueEditText))
        }

        private fun fillResultText(result: AbTestResult, activity: AbTestActivity) {
            val builder = StringBuilder()

            // 0: online, 1: cache, 2: fallback default
            when (result.type) {
                0 -> {
                    activity.appendLine("数据来源：在线", builder)
                }

                1 -> {
                    activity.appendLine("数据来源：缓存", builder)
                }

                2 -> {
                    activity.appendLine("数据来源：兜底数据", builder)
                }
            }

            // A type outside 0 to 2 adds no source line, and a null groupId prints as the text
            // null.
            activity.appendLine("versionID: ${result.groupId}", builder)

            activity.appendLine("扩展参数:", builder)

            // When params is null only the header line appears; otherwise the map is written as a
            // single JSON line.
            result.params?.let {
                activity.appendLine(JSON.toJSONString(it), builder)
            }

            activity.setResult(builder.toString())
        }

    }

    private fun appendLine(msg: String, builder: StringBuilder) {
        builder.append(msg)
        builder.append("\r\n")
    }
}
