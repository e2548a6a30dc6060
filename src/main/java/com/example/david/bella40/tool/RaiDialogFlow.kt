/*
 * Sends user text to the Dialogflow v1 query endpoint through Fuel and passes the reply speech and
 * match score to a delegate. The constructor sets shared FuelManager defaults: a bearer header,
 * base path, API version, a random session id and zh-TW language. SendText uses them on each
 * request. mDelegate is lateinit, so setDelegate must be called before any response arrives.
 */
package com.example.david.bella40.tool

import android.util.Log
import com.example.david.bella40.Interface.RaiDialogFlowInterface
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelManager
import java.util.UUID

class RaiDialogFlow {
    lateinit var mDelegate: RaiDialogFlowInterface

    init {
        Log.d("sendtext","init")
        FuelManager.instance.baseHeaders = mapOf("Authorization" to "Bearer $ACCESS_TOKEN")
        FuelManager.instance.basePath =  "https://api.dialogflow.com/v1/"
        // The session id is drawn once per instance, so every query from this object shares one
        // conversation session.
        FuelManager.instance.baseParams = listOf("v" to "20170712", "sessionId" to UUID.randomUUID(), "lang" to "zh-TW")
    }

    fun setDelegate(delegate: RaiDialogFlowInterface){
        mDelegate = delegate
    }

    fun SendText(msg:String){
        Log.d("sendtext",msg)
        // The endpoint can be overridden with the system property bella.dialogflow.url; the
        // message goes out as the query parameter.
        Fuel.get(System.getProperty("bella.dialogflow.url", "https://api.dialogflow.com/v1/query"), listOf("query" to msg)).responseJson { _, _, result ->
            try{
                val speech = result.get().obj().getJSONObject("result").getJSONObject("fulfillment").getString("speech")
                val score = result.get().obj().getJSONObject("result").getDouble("score")
                if (mDelegate != null)
                    mDelegate.DialogFlowData(msg,speech,score)
                Log.d("sendtext",speech)
                Log.d("sendtext","$score")
            }catch (ex: Exception){
                // Any network or JSON failure is still reported, as an empty reply with score 0.0.
                mDelegate.DialogFlowData(msg,"",0.0)
                ex.printStackTrace()
            }
        }
    }

    companion object {
        private const val ACCESS_TOKEN = "YOUR_DIALOGFLOW_ACCESS_TOKEN"
    }
}
