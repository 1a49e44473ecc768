package net.lorvidor.app.core.network

/** 无需登录即可调用的接口。 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Public
