/*
 * Top-level helpers shared across the app: toasts, phone number masking and input formatting,
 * ARouter navigation, popup placement, keyword highlighting, resource lookups, Glide image
 * loading, adapter empty-view states, an RxJava countdown and channel checks. Helpers that share
 * behaviour do so by calling each other. The toast variants route into showToast(String?),
 * loadImage calls clearImage before starting a new request, and runIfLoggedIn falls back to
 * navigateByPath. State is read from app-wide objects such as Utils.getApp(), UserInfoMgr.instance
 * and ARouter rather than kept here.
 */
@file:JvmName("ExtensionKt")

package com.torvelia.base

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.annotation.ArrayRes
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvelia.Constants
import com.torvelia.base.abs.ICountDownCallback
import com.torvelia.base.loader.graphics.GlideApp
import com.torvelia.base.loader.graphics.GlideRequest
import com.torvelia.base.loader.graphics.blur.RoundCorner
import com.torvelia.data.manager.UserInfoMgr
import com.torvelia.library.util.ApiUtil
import com.umeng.analytics.AnalyticsConfig

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * 判断字符串非空且非 0
 */
fun isNotEmptyNorZero(s: String?) = !TextUtils.isEmpty(s) && s != "0"

/**
 * 统一 Toast 样式
 */
fun showToast(content: String?) {
    // Inflates with a null root and casts the result, so the root of base_toast must itself be a
    // TextView.
    LayoutInflater.from(Utils.getApp()).inflate(R.layout.base_toast, null).let {
        (it as TextView).text = content
        ToastUtils.make().show(it)
    }
}

/**
 * The extension compiles to the same static signature as showToast(String?), so it needs a
 * different JVM name to avoid a clash.
 */
@JvmName("showToastOf")
fun String?.showToast() = showToast(this)

/**
 * resId must be a string resource; it is resolved against the application context, not an
 * activity.
 */
fun showToastResId(resId: Int) {
    showToast(Utils.getApp().getString(resId))
}

/**
 * 手机号脱敏
 */
fun maskPhoneNumber(number: String?): String =
    number?.replace("""(\d{3})\d{4}(\d{4})""".toRegex(), "$1****$2") ?: ""

/**
 * 手机号输入框自动格式化（xxx xxxx xxxx）
 */
fun formatPhoneNumberInput(e: EditText, s: CharSequence) {
    // Spaces are stripped first, so formatting its own output again yields the same text. For
    // example, "13812345678" becomes "138 1234 5678" and "1381" becomes "138 1".
    val sourceStr = s.toString()
    val rawPhone = sourceStr.replace(" ", "")
    val formatted = buildString {
        rawPhone.forEachIndexed { index, c ->
            append(c)
            if ((index == 2 && rawPhone.length > 3) ||
                (index == 6 && rawPhone.length > 7)) {
                append(" ")
            }
        }
    }
    e.setSelection(s.length)
    // setText runs only when the text actually changes, so calling this from a text-change
    // listener settles after one extra pass instead of looping.
    if (sourceStr != formatted) {
        e.setText(formatted)
    }
}

/**
 * 获取密码输入框 Filter（禁止中文和 emoji）
 */
val passwordFilter: InputFilter
    get() = PasswordFilter

/**
 * ARouter 导航封装
 */
fun navigateByPath(path: String): Any? {
    return ARouter.getInstance().build(path).navigation()
}

/**
 * ARouter 带参导航
 */
fun navigateWithParams(path: String, keys: Array<String>, vararg value: String): Any? {
    var postcard = ARouter.getInstance().build(path)
    // If the keys and values differ in count, nothing is navigated and the result is null.
    return if (keys.size != value.size) {
        null
    } else {
        for (i in keys.indices) {
            postcard = postcard.withString(keys[i], value[i])
        }
        postcard.navigation()
    }
}

/**
 * 显示 PopupWindow（Android 版本兼容）
 */
fun showPopupAsDropDown(pop: PopupWindow, anchor: View) {
    // When ApiUtil.checkSdkLevel accepts N, the popup drops down normally. Otherwise it is placed
    // with gravity 0 at y equal to minus the anchor height.
    if (ApiUtil.checkSdkLevel(Build.VERSION_CODES.N)) {
        pop.showAsDropDown(anchor)
    } else {
        val hei = anchor.height
        pop.showAtLocation(anchor, 0, 0, -hei)
    }
}

/**
 * 在 anchor 下方显示 PopupWindow（Android 版本兼容）
 */
fun showPopupBelowAnchor(pop: PopupWindow, anchor: View) {
    if (ApiUtil.checkSdkLevel(Build.VERSION_CODES.N)) {
        pop.showAsDropDown(anchor)
    } else {
        // The y position is the anchor's top on screen plus its height, which is the anchor's
        // bottom edge. For example, a top of 200 and a height of 48 gives y 248.
        val loc = intArrayOf(0, 0)
        anchor.getLocationOnScreen(loc)
        pop.showAtLocation(anchor, 0, 0, loc[1] + anchor.height)
    }
}

/**
 * 登录检查闭包，未登录时跳转登录页
 */
inline fun runIfLoggedIn(action: () -> Unit) {
    // The function is inline, so action runs in the caller's frame. When not logged in, action is
    // skipped entirely and the login route opens instead.
    if (UserInfoMgr.instance.isLogin()) {
        action()
    } else {
        navigateByPath("/ucenter/activity/login")
    }
}

/**
 * 高亮关键字
 */
fun highlightKeywords(text: String?, keys: Array<String>?, highlightColor: String = "#FAB300"): SpannableString? {
    // A null text gives null, and null keys give the text without spans.
    if (text == null) return null
    val spannableStr = SpannableString(text)
    if (keys == null) return spannableStr

    val keywords = StringBuilder().apply {
        append("(")
        keys.forEach { key ->
            val cleaned = key.replace("""[*?\$+!\{\},\[\]^]""".toRegex(), "")
            if (cleaned.isNotEmpty()) {
                append(cleaned)
                append("|")
            }
        }
    }
    // With no usable key there is no "|", so the plain text is returned. Otherwise the trailing
    // "|" is replaced to close the group.
    if (keywords.contains("|")) {
        keywords.deleteCharAt(keywords.length - 1).append(")")
        return try {
            val pattern = Pattern.compile(keywords.toString())
            val matcher = pattern.matcher(spannableStr)
            while (matcher.find()) {
                spannableStr.setSpan(
                    ForegroundColorSpan(Color.parseColor(highlightColor)),
                    matcher.start(),
                    matcher.end(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            spannableStr
        } catch (e: Exception) {
            e.printStackTrace()
            spannableStr
        }
    }
    return spannableStr
}

/**
 * 手机号验证
 */
fun isChinaPhoneNumber(phoneNum: String): Boolean = RegexUtils.isMatch(
    "^((101)|(13[0-9])|(14[5,7])|(15[0-3,5-9])|(16[6])|(17[0,1,3,5-8])|(18[0-9])|(19[8,9]))\\d{8}$",
    phoneNum
)

// ============ Android 扩展函数 ============

/**
 * 获取颜色（Kotlin 扩展简化调用）
 */
fun Context.getColor(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

/**
 * 获取颜色（传入 Context）。与上面的扩展函数编译后签名相同，所以 JVM 名另取
 */
@JvmName("getColorOf")
fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

/**
 * 获取 Drawable 资源
 */
fun Context.getDrawableCompat(@DrawableRes id: Int) = ContextCompat.getDrawable(this, id)

/**
 * 获取 String 资源
 */
fun Context.getStringFromRes(@StringRes id: Int): String = resources.getString(id)

/**
 * 获取字符串数组资源
 */
fun Context.getStringArrayFromRes(@ArrayRes id: Int): Array<String> =
    resources.getStringArray(id)

/**
 * 获取颜色资源（Fragment）
 */
fun Fragment.getFragmentColor(@ColorRes colorRes: Int): Int =
    ContextCompat.getColor(context!!, colorRes)

/**
 * 查找 View 所在的 Activity
 */
fun View.findActivity(): Activity? {
    // The loop walks the baseContext chain of wrappers and stops with null once it reaches a
    // context that is not a ContextWrapper.
    var context = this.context
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

// ============ 图片加载扩展函数 ============

/**
 * 图片加载（Glide 封装）
 */
fun ImageView.loadImage(
    loadContent: Any?,
    radius: Int = 0,
    placeholderResId: Int = 0,
    errorResId: Int = 0,
    crossFade: Boolean = false,
    imageType: String = Constants.IMAGE_TYPE_107_AND_70
) {
    // Clearing first cancels any pending request for this view, so an earlier load cannot land
    // after this one.
    this.clearImage()
    if (loadContent == null || (loadContent is String && TextUtils.isEmpty(loadContent))) {
        // 无效路径：使用错误占位图或占位图
        if (placeholderResId != 0) {
            setImageResource(placeholderResId)
        } else if (errorResId != 0) {
            setImageResource(errorResId)
        }
        return
    }
    tag = null

    val builder: GlideRequest<Drawable> = when (loadContent) {
        is String -> {
            val path = loadContent as String
            val url = if (!TextUtils.isEmpty(path) && path.startsWith("http") && imageType != "image_type_origin") {
                val appended = if (!path.contains("?")) "$path?$imageType" else "$path&$imageType"
                // FastDFS 路径替换
                if (!Constants.keepsRawImagePath() && appended.contains("group1/M00")) {
                    appended.replace("group1/M00", "jibox_img")
                } else appended
            } else path
            GlideApp.with(context).load(url)
        }
        is File -> GlideApp.with(context).load(loadContent as File)
        else -> GlideApp.with(context).load(loadContent)
    }

    builder.dontAnimate().listener(null).diskCacheStrategy(DiskCacheStrategy.ALL).apply {
        when {
            placeholderResId != 0 -> placeholder(placeholderResId)
            // Without an explicit placeholder, the view's current drawable is used, so the old
            // image stays visible until the new one arrives.
            this@loadImage.drawable != null -> placeholder(this@loadImage.drawable)
        }
        if (errorResId != 0) error(errorResId)
        // radius is passed to RoundedCorners as is; 0 or less means no rounding.
        if (radius > 0) transform(RoundedCorners(radius))
    }.into(this)
}

/**
 * 圆角图片加载
 */
fun ImageView.loadRoundImage(
    loadUri: String?,
    placeholderResId: Int = R.mipmap.img_defult_imagetag1,
    errorResId: Int = placeholderResId,
    radiusDP: Float = 3f,
    type: String = Constants.IMAGE_TYPE_107_AND_70
) {
    // Uses the same query-appending rule as loadImage, but the path is not cleared first and the
    // same radius is applied to all four corners.
    val path = if (!TextUtils.isEmpty(loadUri) && loadUri!!.startsWith("http") && type != "image_type_origin") {
        if (!loadUri.contains("?")) "$loadUri?$type" else "$loadUri&$type"
    } else loadUri

    GlideApp.with(context).load(path)
        .placeholder(placeholderResId)
        .error(errorResId)
        .apply(RequestOptions.bitmapTransform(RoundCorner(context, radiusDP, radiusDP, radiusDP, radiusDP)))
        .into(this)
}

/**
 * 取消加载并清除图片
 */
fun ImageView.clearImage() {
    GlideApp.with(context).clear(this)
}

// ============ 状态切换扩展函数 ============

/**
 * BaseQuickAdapter 空视图状态切换（0 无数据，1 加载中，2 失败）
 */
fun setEmptyViewState(adapter: BaseQuickAdapter<*, *>, state: Int) = with(adapter) {
    // Exactly one of the three layouts is shown for states 0, 1 and 2; any other value hides all
    // three. Nothing happens if the adapter has no empty view.
    if (emptyView != null) {
        emptyView.findViewById<LinearLayout>(R.id.ly_empty_failed)
            .visibility = if (state == 2) View.VISIBLE else View.GONE
        emptyView.findViewById<LinearLayout>(R.id.ly_empty_loading)
            .visibility = if (state == 1) View.VISIBLE else View.GONE
        emptyView.findViewById<LinearLayout>(R.id.ly_empty_noting)
            .visibility = if (state == 0) View.VISIBLE else View.GONE
    }
}

/**
 * RxJava 实现倒计时
 */
fun startCountDown(count: Int, callback: ICountDownCallback): Disposable {
    // interval emits 0, 1, 2 and so on, take keeps count + 1 of them, and map turns them into
    // count down to 0. For example, count 3 ticks 3, 2, 1, 0 and completes on 0, while count 0
    // ticks 0 and completes at once.
    return Flowable.interval(0L, 1L, TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .take(count.toLong() + 1)
        .map(Function<Long, Long> { aLong: Long -> (count - aLong) })
        .subscribe(Consumer<Long> { aLong: Long ->
            callback.onTick(aLong)
            // complete fires only on the tick that reaches 0, so disposing the countdown early
            // means it never fires.
            if (aLong == 0L) {
                callback.complete()
            }
        })
}

// ============ 渠道判断 ============

/**
 * 统一渠道判断
 */
fun Context.getAnalyticsChannel(): String = AnalyticsConfig.getChannel(this)

/**
 * The result is true only when the channel string equals this exact value.
 */
fun isXiaomiChannel(context: Context): Boolean = context.getAnalyticsChannel() == "xiaomi_ad"
