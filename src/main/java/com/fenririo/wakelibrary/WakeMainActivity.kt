/*
 * Runs a wake-word engine from two buttons and logs what it reports. onCreate creates the "wp"
 * event manager and registers wakeupEventListener on it, then wires Start and Stop to send
 * "wp.start" with JSON options or "wp.stop". The listener reads the JSON params of each "wp.data"
 * event and logs its status and word, and logs a stop line on "wp.exit". mWakeup is shared by
 * every method and is also stopped in onDestroy.
 */
package com.fenririo.wakelibrary

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.widget.Button
import com.baidu.speech.EventListener
import com.baidu.speech.EventManager
import com.baidu.speech.EventManagerFactory
import org.json.JSONException
import org.json.JSONObject
import java.util.TreeMap

class WakeMainActivity : Activity() {


    /**
     * Stays null until onCreate creates it, which is why every sender checks it before sending.
     */
    private var mWakeup: EventManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_wake)
        // 初始化EventManager对象
         initEventManager()
        // The manager is created before the buttons get listeners, so a tap finds it already
        // built.
        val btnStart = findViewById<Button>(R.id.btn_start)
        btnStart.setOnClickListener{
            start()
        }

        val btnStop = findViewById<Button>(R.id.btn_stop)
        btnStop.setOnClickListener{
            stop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 发送停止事件
        if (mWakeup != null) {
            // Sends the same stop event as the Stop button, but with an empty JSON object as
            // parameters.
            mWakeup!!.send("wp.stop", "{}", null, 0, 0)
        }
    }

    /**
     * 唤醒事件回调：wp.data 时解析并打印唤醒结果，wp.exit 时打印停止状态
     */
    val wakeupEventListener: EventListener = EventListener { name, params, data, offset, length ->
        if (name == "wp.data") {
            // 解析输出事件
            try {
                // params carries the result as JSON text; a missing key or bad text throws
                // JSONException, which is only printed, so nothing is logged for that event.
                val json = JSONObject(params)
                if (json.getInt("errorCode") ==  0) {
                    Log.d("WakeUp", "Wakeup Status: " + json.getString("errorDesc"))
                    Log.d("WakeUp", "Wakeup Word: " + json.getString("word"))
                } else {
                    Log.d("WakeUp", "Wakeup Status: " + json.getString("errorDesc"))
                    Log.d("WakeUp", "Wakeup Word: " + json.getString("word"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if ("wp.exit" == name) {
            Log.d("WakeUp", "Wakeup Status: Stop")
        }
    }

    /**
     * 初始化EventManager类并注册自定义输出事件
     */
    private fun initEventManager() {
        mWakeup = EventManagerFactory.create(this, "wp")
        mWakeup?.registerListener(wakeupEventListener)
    }

    private fun start() {
        // Each key is an option name for the start event; values are typed Any so booleans and
        // strings share one map.
        val params = TreeMap<String, Any>()
        params["accept-audio-volume"] = false

        // 指定唤醒资源文件
        params["kws-file"] = "assets:///WakeUp.bin"

        // 向EventManager类发送指令输入事件
        val json = JSONObject(params).toString()
        mWakeup?.send("wp.start", json, null, 0, 0)
        println("輸入參數：$json")
    }

    private fun stop() {
        // 发送停止事件停止唤醒
        mWakeup?.send("wp.stop", null, null, 0, 0)
    }


}
