/*
 * Builds one shared Retrofit client when the object is first used: OkHttp with a 15-second connect
 * timeout and a URL-logging interceptor, Gson with a custom adapter factory, and RxJava2 call
 * adaptation, all aimed at serverUrl. Callers reach endpoints through service, which is created
 * lazily from that client.
 */
package com.welvanex.jupai.net

import com.google.gson.GsonBuilder
import com.welvanex.jupai.util.LogUtil
import com.welvanex.jupai.util.NullStringToEmptyAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object NetWork {
    const val H5_BASE_URL = "https://h5.app.example/"
    const val base_url = "https://203.0.113.10:8080/"
    // 服务器地址：系统属性 jupai.server，未设置时为 base_url
    val serverUrl: String = System.getProperty("jupai.server", base_url)

    /**
     * Declared above init so it already holds 15 when the client is built; declared below it, the
     * timeout would still read 0, which OkHttp takes as no timeout.
     */
    private var DEFAULT_TIMEOUT = 15L

    val service: ApiService by lazy {
        retrofit.create(ApiService::class.java)
    }

    private val retrofit: Retrofit

    private val okHttpClient: OkHttpClient

    init {
        // Logs the URL of every outgoing request
        val interceptor = object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                LogUtil.v("okhttp--->" + request.url().toString())
                return chain.proceed(request)
            }
        }
        okHttpClient = OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build()

        val gson = GsonBuilder()
                .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
                .create()

        // Retrofit rejects a base URL without a trailing slash, so any jupai.server value must end
        // with one.
        retrofit = Retrofit.Builder().client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(serverUrl).build()
    }
}
