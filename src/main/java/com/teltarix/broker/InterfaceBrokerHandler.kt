package com.teltarix.broker

import android.app.Activity
import com.teltarix.KGResult

/**
 * Hands each request, with the caller's activity, to the broker registered under its name.
 */
object InterfaceBrokerHandler {

	const val SDK_VERSION = "sdkVersion"

	private val brokers = mapOf<String, InterfaceBroker>(SDK_VERSION to SdkVersionInterfaceBroker())

	interface InterfaceBroker {
		fun request(activity: Activity, request: InterfaceRequest): KGResult<*>
	}

	/**
	 * Names what is asked for; the name picks the broker.
	 */
	class InterfaceRequest(val name: String)

	/**
	 * A request that no broker is registered for gets a failed result.
	 */
	@JvmStatic
	fun request(activity: Activity, request: InterfaceRequest): KGResult<*> =
		brokers[request.name]?.request(activity, request) ?: KGResult.getFailResult<Any>("No broker for " + request.name)
}
