/*
 * Fetches the ad configuration from a remote endpoint and parses it into cached lists: the GM
 * switch, interstitial and splash settings, request-type lists, and weighted splash and native id
 * lists. checkConfig starts a fetch at most once per 30 minutes. On a 200 response,
 * requestInfoConfig stores the "data" object as a JSON string and runs every parser over it. The
 * getters parse lazily instead, from getInfoConfig, which falls back to the bundled
 * config_default.json asset when nothing has been fetched. Fields are volatile because the OkHttp
 * callback thread writes them while other threads read them.
 */
package com.example.ad_lib.online_cofig

import android.content.Context
import com.example.ad_lib.bean.NativeIdBean
import com.example.ad_lib.bean.NativeIdList
import com.example.ad_lib.bean.SplashIdBean
import com.example.ad_lib.bean.SplashIdList
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.utils.JsonUtils
import com.example.ad_lib.utils.ThreadUtils
import com.example.ad_lib.utils.log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

object BMSSerViceModule {
    // 缓存配置表数据
    @Volatile internal var mConfigInfoJsonStr: String? = null

    /**
     * Starts at 0, so the first checkConfig call always sends a request. It is set only when a 200
     * response has a body.
     */
    @Volatile internal var lastUpdateTime = 0L
        private set
    /**
     * Null means not yet parsed. Each getter then parses lazily from getInfoConfig, and a failed
     * parse keeps the previous value.
     */
    @Volatile private var mInterConfig :List<Int>?= null
    @Volatile private var mSplashConfig :List<Int>?= null

    @Volatile private var mInterRequestTypeList :List<Int>?= null
    @Volatile private var mRvRequestTypeList :List<Int>?= null

    /**
     * Sorted ascending by weight, both here and in mNativeIdList.
     */
    @Volatile private var mSplashIdList :List<SplashIdBean>?= null

    @Volatile private var mNativeIdList :List<NativeIdBean>? = null

    // 线上配置的 GM 开关
    @Volatile var managerSwitch = 1
        /**
         * Stays 1 until parseConfig reads "GM", and falls back to 1 whenever that key cannot be
         * read as an int.
         */
        private set

    /**
     * Each phase may take 5 s, but the whole call is cut off at 10 s.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .callTimeout(10, TimeUnit.SECONDS)
        .build()

    /**
     * Reads the asset only once. Whatever it reads is cached, even if an IOException stops it
     * partway.
     */
    fun getInfoConfig(): String? {
        if (mConfigInfoJsonStr == null) {
            val result = StringBuilder()
            try {
                val inputStream = WCommercialSDK.mApplication.resources.assets.open("config_default.json")
                val isr = InputStreamReader(inputStream)
                val br = BufferedReader(isr)
                var line: String? = ""
                // readLine drops line terminators, so lines are joined with nothing between them.
                // JSON parsing does not depend on that whitespace.
                while (br.readLine().also { line = it } != null) {
                    result.append(line)
                }
                br.close()
                isr.close()
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            mConfigInfoJsonStr = result.toString()
        }
        return mConfigInfoJsonStr
    }

    fun checkConfig() {
        val nowTime = System.currentTimeMillis()
        // 30 * 60 * 1000 = 1,800,000 ms. A call at t = 1,000,000 ms after a fetch at t = 0 does
        // nothing.
        if (nowTime - lastUpdateTime > 30 * 60 * 1000) {
            requestInfoConfig()
        }
    }

    /**
     * Counts failures since the last 200 response and drives the retry delay in onFailure.
     */
    internal var retryAttempt = 0.0
    fun requestInfoConfig() {
        val requestConfig = WCommercialSDK.getSdkConfig()?.requestConfig
        // Without a requestConfig, no request is sent and no retry is scheduled.
        if (requestConfig == null) return


        val map = HashMap<String, String>()
        val versionName = getVersionName(WCommercialSDK.mApplication)
        map["version"] = versionName
        map["app_name"] = requestConfig.app_name

        log("version: $versionName app_name: ${requestConfig.app_name}")

        // 拼接url，requestConfig.url 未配置时使用默认地址
        val url = appendParams(requestConfig.url ?: "https://api.adconfig.example/common/config/info", map)

        // 发送请求
        val request: Request = Request.Builder()
            .url(url)
            .get()
            .build()

        // 使用okhttp3
        val call = okHttpClient.newCall(request)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // The delay is 2^min(6, attempt) seconds: 2 s after the first failure, 4 s after
                // the second, then capped at 64 s from the sixth on. The retry reruns the whole
                // method, including the requestConfig check.
                retryAttempt++
                val delayMillis = TimeUnit.SECONDS.toMillis(
                    2.0.pow(
                        min(6.0, retryAttempt)
                    ).toLong()
                )
                ThreadUtils.mMainHandler.postDelayed({ requestInfoConfig() }, delayMillis)
            }

            // This runs on an OkHttp thread. Only a 200 counts as success. Any other code does not
            // schedule a retry and leaves lastUpdateTime unchanged, so the next checkConfig call
            // fetches again. The response is closed whatever its code.
            override fun onResponse(call: Call, response: Response) = response.use {
                if (response.code == 200) {
                    retryAttempt = 0.0
                    // A null body updates nothing, not even lastUpdateTime.
                    val bytes: ByteArray? = response.body?.bytes()
                    bytes?.let {
                        // This is stamped before parsing, so a body with bad JSON still blocks
                        // further checkConfig fetches for 30 minutes.
                        lastUpdateTime = System.currentTimeMillis()
                        val resultJson = String(bytes, Charsets.UTF_8)
                        var dataJson: String? = null
                        try {
                            val jsonObject = JSONObject(resultJson)
                            val dataJsonObject = jsonObject.getJSONObject("data")
                            dataJson = dataJsonObject.toString()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // If "data" is missing or invalid, the cache becomes null and every parser
                        // returns early, keeping the lists it had. The next getInfoConfig call
                        // then reloads the asset.
                        mConfigInfoJsonStr = dataJson
                        // Each parser builds its own JSONObject from the same string, so their
                        // order does not matter.
                        parseConfig(mConfigInfoJsonStr)
                        parseInterConfig(mConfigInfoJsonStr)
                        parseSplashConfig(mConfigInfoJsonStr)
                        parseSplashIdList(mConfigInfoJsonStr)
                        parseNativeIdList(mConfigInfoJsonStr)
                        parseInterRequestType(mConfigInfoJsonStr)
                        parseRvRequestType(mConfigInfoJsonStr)
                        log("线上参数返回："+mConfigInfoJsonStr)
                    }
                }
            }
        })
    }

    internal fun parseConfig(resultJson: String?) {
        // A null or empty string leaves managerSwitch as it was. Only a parse failure, such as a
        // missing "GM", resets it to 1.
        if (resultJson.isNullOrEmpty()) return
        try {
            val jsonObject = JSONObject(resultJson)
            managerSwitch = jsonObject.getInt("GM")
        } catch (e: Exception) {
            managerSwitch = 1
            e.printStackTrace()
        }
    }

    private fun getVersionName(context: Context): String {
        val pm = context.packageManager
        var version: String = ""
        try {
            val pi = pm.getPackageInfo(context.packageName, 0)
            // Returns an empty string if the package info lookup throws or versionName is null.
            version = pi.versionName ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return version
    }

    fun getInterConfig(): List<Int>?{
        if(mInterConfig == null)
        parseInterConfig(getInfoConfig())
        return mInterConfig
    }
    internal fun parseInterConfig(resultJson: String?) {
        if (resultJson.isNullOrEmpty()) return
        try {
            val jsonObject = JSONObject(resultJson)
            // A missing key, or any entry that is not an Int (1.5 or "3", for example), aborts the
            // parse, and the previous mInterConfig stays.
            val intJson = jsonObject.getJSONArray("INTERCONFIG")
            val intArray = ArrayList<Int>()
            for (i in 0 until intJson.length()){
                intArray.add(intJson[i] as Int)
            }
            mInterConfig = intArray
        } catch (e: Exception) {
        }
    }

    fun getSplashConfig(): List<Int>?{
        // Like getInterConfig, this parses only while the list is null. A parsed empty list is
        // returned as it is.
        if(mSplashConfig == null) parseSplashConfig(getInfoConfig())
        return mSplashConfig
    }
    internal fun parseSplashConfig(resultJson: String?) {
        if (resultJson.isNullOrEmpty()) return
        try {
            val jsonObject = JSONObject(resultJson)
            val intJson = jsonObject.getJSONArray("SPLASHCONFIG")

            val intArray = ArrayList<Int>()
            for (i in 0 until intJson.length()){
                intArray.add(intJson[i] as Int)
            }
            mSplashConfig = intArray
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getInterRequestType(): List<Int>? {
        // Parsed from the "INTERLIST" key. A failed parse leaves the field null, so the next call
        // tries again.
        if (mInterRequestTypeList == null) {
            parseInterRequestType(getInfoConfig())
        }
        return mInterRequestTypeList
    }

    internal fun parseInterRequestType(resultJson: String?) {
        if (resultJson.isNullOrEmpty()) return
        try {
            val jsonObject = JSONObject(resultJson)
            val intJson = jsonObject.getJSONArray("INTERLIST")
            val intArrayList = ArrayList<Int>()
            for (i in 0 until intJson.length()) {
                intArrayList.add(intJson[i] as Int)
            }
            mInterRequestTypeList = intArrayList
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getRvRequestType(): List<Int>? {
        // Parsed from "RVLIST" under the same rules as getInterRequestType.
        if (mRvRequestTypeList == null) {
            parseRvRequestType(getInfoConfig())
        }
        return mRvRequestTypeList
    }

    internal fun parseRvRequestType(resultJson: String?) {
        if (resultJson.isNullOrEmpty()) return
        try {
            val jsonObject = JSONObject(resultJson)
            val intJson = jsonObject.getJSONArray("RVLIST")

            val intArray = ArrayList<Int>()
            for (i in 0 until intJson.length()){
                intArray.add(intJson[i] as Int)
            }
            mRvRequestTypeList = intArray
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getSplashIdList(): List<SplashIdBean>? {
        // Unlike the Int getters, an empty list also triggers a reparse. A config with no usable
        // entries is therefore reparsed on every call.
        if (mSplashIdList == null || mSplashIdList!!.isEmpty()) {
            parseSplashIdList(getInfoConfig())
        }
        return mSplashIdList
    }

    internal fun parseSplashIdList(resultJson: String?) {
        if (resultJson.isNullOrEmpty()) return
        try {
            val jsonObject = JSONObject(resultJson)
            val splashIDJson =
                JsonUtils.fromJson(jsonObject.getJSONArray("SplashID").toString(), SplashIdList::class.java)
            // A null or empty result leaves the previous list. Entries without exactly two
            // elements are skipped. The first element is the weight, passed through toFloat, and
            // the second is the id.
            if (!splashIDJson.isNullOrEmpty()) {
                val splashIdBeanArray = ArrayList<SplashIdBean>()
                for (item in splashIDJson) {
                    if (item.size != 2) {
                        continue
                    }
                    val weight = item[0]
                    val id = item[1]
                    splashIdBeanArray.add(SplashIdBean(weight.toFloat(), id))
                }
                // If every entry was skipped, this assigns an empty list. Given weights 30 and 10,
                // the result lists the weight-10 entry first.
                mSplashIdList = splashIdBeanArray.sortedBy { it.weight }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getNativeIdList(): List<NativeIdBean>? {
        if (mNativeIdList == null || mNativeIdList!!.isEmpty()) {
            parseNativeIdList(getInfoConfig())
        }
        return mNativeIdList
    }

    internal fun parseNativeIdList(resultJson: String?) {
        if (resultJson.isNullOrEmpty()) return
        try {
            val jsonObject = JSONObject(resultJson)
            val nativeIDJson =
                JsonUtils.fromJson(jsonObject.getJSONArray("NativeID").toString(), NativeIdList::class.java)
            // Same rules as parseSplashIdList, applied to the "NativeID" key.
            if (!nativeIDJson.isNullOrEmpty()) {
                val nativeIdBeanArray = ArrayList<NativeIdBean>()
                for (item in nativeIDJson) {
                    if (item.size != 2) {
                        continue
                    }
                    val weight = item[0]
                    val id = item[1]
                    nativeIdBeanArray.add(NativeIdBean(weight.toFloat(), id))
                }
                mNativeIdList = nativeIdBeanArray.sortedBy { it.weight }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 拼接url
     */
    private fun appendParams(url: String, params: Map<String, String>): String {
        // With params version=1.0 and app_name=x, this builds "url?version=1.0&app_name=x&", and
        // the trailing "&" is then deleted. HashMap does not fix the order of the pairs. With an
        // empty map, the deleted character is the "?" instead.
        val sb = StringBuilder()
        sb.append("$url?")
        if (params.isNotEmpty()) {
            for (key in params.keys) {
                val value = params[key]
                sb.append(key).append("=").append(value).append("&")
            }
        }
        sb.deleteCharAt(sb.length - 1) // 去除最后一个 &
        return sb.toString()
    }
}
