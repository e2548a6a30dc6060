// Stand-in for the Fuel 1.x Android extension responseJson (1.x is not served): hands the request
// on to fuel-json 2.x's responseJson, whose FuelJson result has the obj() the callers read.
package com.github.kittinunf.fuel.android.extension

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.json.FuelJson
import com.github.kittinunf.result.Result
import com.github.kittinunf.fuel.json.responseJson as fuelJsonResponse

fun Request.responseJson(handler: (Request, Response, Result<FuelJson, FuelError>) -> Unit) =
        fuelJsonResponse(handler)
