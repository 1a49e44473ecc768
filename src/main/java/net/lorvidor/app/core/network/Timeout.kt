package net.lorvidor.app.core.network

/** 方法级超时（毫秒），覆盖默认 12s。 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Timeout(val millis: Long)
