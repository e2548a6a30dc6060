/*
 * Callback for wake status text, with optional cause and error code.
 */
package com.fenririo.wakelibrary

interface WakeUpInterface {

   fun wakeUpCallback(status:String,cause:String = "",errorCode:Int = 0)

}
