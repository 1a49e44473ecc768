package net.lorvidor.app.core.network

/** Retrofit method marker: AuthInterceptor skips session handling for the request. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Bare
