/*
 * Turns Retrofit response bodies into typed values by parsing the JSON, unwrapping a
 * {code,message,data} envelope and decoding data with a serializer looked up from the declared
 * type. Request values go the other way, encoded to JSON with the same Json instance. Each
 * response passes through unwrap first. The when branch then returns Unit, the raw JsonElement or
 * a decoded value.
 */
package net.lorvidor.app.core.network

import java.lang.reflect.Type

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.serializer

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Retrofit 转换器：解包统一信封 `{code,message,data}` 并用 kotlinx.serialization 解码；
 * code 为 0 取 data，否则抛 ApiError。
 */
@OptIn(ExperimentalSerializationApi::class)
class EnvelopeConverterFactory(private val json: Json) : Converter.Factory() {
    @Suppress("UNCHECKED_CAST")
    override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        // The serializer is looked up when Retrofit asks for the converter, not per body. An
        // unserializable type therefore throws at that point.
        val serializer = json.serializersModule.serializer(type)
        return Converter<ResponseBody, Any?> { body ->
            val text = body.use { it.string() }
            // A blank body becomes JsonNull, so an empty response reaches unwrap and the branches
            // below without a parse error.
            val root = if (text.isBlank()) JsonNull else json.parseToJsonElement(text)
            val data = unwrap(root)
            when {
                type == Unit::class.java -> Unit
                type == JsonElement::class.java -> data
                // A parameterized type such as List<T> is not a Class, so it skips this branch and
                // decodes JsonNull in the else branch.
                data is JsonNull && type is Class<*> && !type.isPrimitive ->
                    // 无 data：按空对象解码，失败则返回 null。
                    runCatching { json.decodeFromJsonElement(serializer, JsonObject(emptyMap())) }.getOrNull()
                else -> json.decodeFromJsonElement(serializer, data)
            }
        } as Converter<ResponseBody, *>
    }

    @Suppress("UNCHECKED_CAST")
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody> {
        val serializer = json.serializersModule.serializer(type)
        return Converter<Any, RequestBody> { value ->
            json.encodeToString(serializer, value).toRequestBody(jsonMediaType)
        } as Converter<*, RequestBody>
    }

    /** 取信封 data；code 非 0 抛 ApiError；非信封结构原样返回。 */
    private fun unwrap(root: JsonElement): JsonElement {
        val obj = root as? JsonObject ?: return root
        if (!obj.containsKey("code")) return root
        // The code may be a JSON number or a string holding an integer, so 0 and "0" both pass. A
        // missing or non-numeric code gives null, which counts as failure.
        val code = (obj["code"] as? JsonPrimitive)?.let { it.intOrNull ?: it.content.toIntOrNull() }
        if (code != 0) {
            // The error keeps the raw code text and the whole envelope as data.
            throw ApiError(
                message = (obj["message"] as? JsonPrimitive)?.content ?: "请求失败",
                code = (obj["code"] as? JsonPrimitive)?.content ?: code?.toString(),
                data = root,
            )
        }
        // A success envelope with no data key yields JsonNull.
        return obj["data"] ?: JsonNull
    }

    private companion object {
        val jsonMediaType = "application/json; charset=utf-8".toMediaType()
    }
}
