package com.example.david.bella40.Interface

/**
 * RaiDialogFlow reports a JSON parse failure here as an empty reply with score 0.0.
 */
interface RaiDialogFlowInterface {
    /*
        string message - 发送的String
        String reMessage - 返回的string
        double score - 匹配分數
     */
    fun DialogFlowData(message: String, reMessage: String, score: Double)
}
