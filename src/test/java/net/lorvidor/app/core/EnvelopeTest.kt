package net.lorvidor.app.core

import net.lorvidor.app.core.model.IdResponse
import net.lorvidor.app.core.model.appJson
import net.lorvidor.app.core.network.ApiError
import net.lorvidor.app.core.network.EnvelopeConverterFactory
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import retrofit2.Retrofit

class EnvelopeTest {
    private val converter = EnvelopeConverterFactory(appJson)
        .responseBodyConverter(IdResponse::class.java, emptyArray(), Retrofit.Builder().baseUrl("https://x.example/").build())

    private fun read(body: String) = converter.convert(body.toResponseBody()) as IdResponse

    @Test
    fun codeZeroUnwrapsDataAndAnyOtherCodeBecomesApiError() {
        assertEquals(12L, read("""{"code":0,"message":"ok","data":{"id":12}}""").id)
        val error = assertThrows(ApiError::class.java) { read("""{"code":40010,"message":"库存不足","data":{"id":1}}""") }
        assertEquals("库存不足" to "40010", error.message to error.code)
    }
}
