package com.teltarix.broker

import android.app.Activity
import com.teltarix.KGResult

internal class SdkVersionInterfaceBroker : InterfaceBrokerHandler.InterfaceBroker {

	/**
	 * Both the activity and the request are ignored, so every call gets the same success result.
	 */
	override fun request(activity: Activity, request: InterfaceBrokerHandler.InterfaceRequest): KGResult<*> {
		val resultValue = mutableMapOf<String, Any?>()
		// The version is a fixed literal under the key "sdkVersion" and is never looked up at
		// runtime.
		resultValue["sdkVersion"] = "3.19.4"
		return KGResult.getSuccessResult(resultValue)
	}
}
