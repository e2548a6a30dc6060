/*
 * Wraps the same "wp" wake engine for callers and reports each engine event through
 * WakeUpInterface as a status string with an optional cause and code. The manager is created and
 * the listener registered while the object is constructed, so start and stop work right away. The
 * listener maps enter, ready, result or error, and exit events to callbacks. An error with
 * sub_error 3001 and no errorCode schedules start() again after 500 ms, and mRetryCount limits
 * these restarts.
 */
package com.fenririo.wakelibrary

import android.content.Context
import android.os.Handler
import com.baidu.speech.EventListener
import com.baidu.speech.EventManager
import com.baidu.speech.EventManagerFactory
import org.json.JSONObject
import java.util.TreeMap

class WakeUpMain(context: Context, wakeUpInterface: WakeUpInterface) {

    /**
     * Public and nullable: setting it to null silences every callback, since each one checks it
     * first.
     */
    var mWakeUpInterface: WakeUpInterface? = wakeUpInterface

    private var mWakeup: EventManager? = null
    private fun initEventManager(context: Context) {
        mWakeup = EventManagerFactory.create(context, "wp")
        mWakeup?.registerListener(wakeupEventListener)
    }
    /**
     * Counts delayed restarts after sub_error 3001. It rises only when the delayed start runs and
     * starts over when the engine is ready; the check allows values 0 to 3, so four restarts in a
     * row are scheduled before failure is reported.
     */
    var mRetryCount: Int = 0

    val wakeupEventListener: EventListener = EventListener { name, params, data, offset, length ->
        when (name) {
            "wp.enter" -> {
                if (mWakeUpInterface != null){
                    mWakeUpInterface!!.wakeUpCallback("喚醒初始化")
                }
            }
            "wp.ready" -> {
                mRetryCount = 0
                if (mWakeUpInterface != null){
                    mWakeUpInterface!!.wakeUpCallback("喚醒執行中")
                }
            }
            "wp.error", "wp.data" -> {
                val json = JSONObject(params)
                // Results with errorCode report success for 0 and failure otherwise, both with
                // errorDesc as the cause; events without it are read for sub_error instead.
                if (json.has("errorCode")) {
                    if (json.getInt("errorCode") == 0) {
                        if (mWakeUpInterface != null){
                            val desc = json.getString("errorDesc")
                            mWakeUpInterface!!.wakeUpCallback("喚醒成功",desc,json.getInt("errorCode"))
                        }
                    } else {
                        if (mWakeUpInterface != null){
                            val desc = json.getString("errorDesc")
                            mWakeUpInterface!!.wakeUpCallback("喚醒失敗", desc, json.getInt("errorCode"))
                        }
                    }
                } else {
                    // 3001 时延迟重试启动唤醒
                    if (json.getInt("sub_error") == 3001) {
                        // Only sub_error 3001 is handled; an event with no errorCode and any other
                        // sub_error gives no callback.
                        if (mRetryCount <= 3) {
                            // Handler() posts to the looper of the thread running this listener,
                            // and the restart goes through start(), so it sends the same
                            // parameters as a caller's start.
                            Handler().postDelayed({
                                start()
                                mRetryCount++
                            }, 500)
                        } else {
                            if (mWakeUpInterface != null){
                                val desc = json.getString("desc")
                                // The code passed is sub_error, because this event has no
                                // errorCode.
                                mWakeUpInterface!!.wakeUpCallback("喚醒失敗", desc, json.getInt("sub_error"))
                            }
                        }
                    }
                }
            }
            "wp.exit" -> {
                if (mWakeUpInterface != null){
                    mWakeUpInterface!!.wakeUpCallback("喚醒停止")
                }
            }
        }
    }

    /**
     * 初始化EventManager类并注册自定义输出事件
     */
    init {
        // Kotlin runs property initializers and init blocks in declaration order, so this must
        // stay below wakeupEventListener; placed above it, the listener would be registered before
        // it is set.
        initEventManager(context)
    }

    fun start() {
        val params = TreeMap<String, Any>()
        params["accept-audio-volume"] = false
        // 指定唤醒资源文件
        params["kws-file"] = "assets:///WakeUp.bin"

        // 向EventManager类发送指令输入事件
        val json = JSONObject(params).toString()
        mWakeup?.send("wp.start", json, null, 0, 0)
        println("輸入參數：$json")
    }

    fun stop() {
        // 发送停止事件停止唤醒
        mWakeup?.send("wp.stop", null, null, 0, 0)
    }


}
