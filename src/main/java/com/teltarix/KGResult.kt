package com.teltarix

/**
 * What a broker hands back: a success carrying its content, or a failure carrying why.
 */
class KGResult<T> private constructor(val isSuccess: Boolean, val content: T?, val message: String?) {

	companion object {
		@JvmStatic
		fun <T> getSuccessResult(content: T): KGResult<T> = KGResult(true, content, null)

		@JvmStatic
		fun <T> getFailResult(message: String): KGResult<T> = KGResult(false, null, message)
	}
}
