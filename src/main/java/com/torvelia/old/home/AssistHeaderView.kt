/*
 * A vertical header that holds a single version banner showing the first entry of the bound header
 * info's versionBannerInfoList. Ignoring the banner stores that entry's id in a preference JSON
 * map under "recordGameAny", keyed by JAssistMgr.helperId. The banner stays visible only while the
 * first entry's id sorts after the stored id. bindModule must run before the ignore button is
 * tapped, because the tap handler dereferences headerInfo. When hidden, the header shrinks to one
 * pixel and drops its top padding.
 */
package com.torvelia.old.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvelia.data.manager.JAssistMgr
import com.torvelia.data.model.bean.AssistHeaderInfo
import com.torvelia.data.model.bean.ModuleBean
import com.torvelia.data.model.bean.VersionBannerInfo
import com.torvelia.data.sp.PreferManager
import com.torvelia.old.R

class AssistHeaderView(context: Context?) : LinearLayout(context) {

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // 留出白可以展示padding的空间
        setPadding(ConvertUtils.dp2px(10f), ConvertUtils.dp2px(12f),
                ConvertUtils.dp2px(10f), 0)
        orientation = VERTICAL
        setBackgroundResource(R.color.gray_f8f8f8)

        // The banner is inflated here, so it is child 0, which setHeaderInfo reaches through
        // getChildAt(0).
        initVersionBanner(context)
    }

    private lateinit var versionBannerView: View

    private fun initVersionBanner(context: Context?) {
        versionBannerView = View.inflate(context, R.layout.assist_versino_banner, null)
        addView(versionBannerView)
        versionBannerView.findViewById<TextView>(R.id.tv_ignore).setOnClickListener {
            // 先记录已忽略的版本，再刷新banner
            saveGameAnaData(headerInfo!!.versionBannerInfoList!![0].id)
            setHeaderInfo(headerInfo!!)
        }
        versionBannerView.setOnClickListener {
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    private fun setVersionBannerInfo(info: VersionBannerInfo) {
        versionBannerView.findViewById<TextView>(R.id.tv_content).text = info.title
    }

    private var headerInfo: AssistHeaderInfo? = null

    fun bindModule(data: ModuleBean) {
        // A module whose headerInfo is null makes the double-bang on the next line throw.
        headerInfo = data.headerInfo
        setHeaderInfo(headerInfo!!)
    }

    private fun setHeaderInfo(info: AssistHeaderInfo) {
        // 更新banner
        if (info.versionBannerInfoList == null || info.versionBannerInfoList!!.isEmpty()) {
            // A null or empty list returns early and leaves the banner's visibility, height and
            // padding as they were.
            return
        }
        val helperType = loadGameAnaData()
        // The comparison is a plain String compareTo. With no stored id the stored value is "", so
        // any non-empty id shows the banner.
        if (info.versionBannerInfoList!![0].id.compareTo(helperType) > 0) {
            getChildAt(0).visibility = View.VISIBLE
            setVersionBannerInfo(info.versionBannerInfoList!![0])
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setPadding(paddingLeft, ConvertUtils.dp2px(12f), paddingRight,
                    0)
        } else {
            getChildAt(0).visibility = View.GONE
            setPadding(paddingLeft, ConvertUtils.dp2px(0f), paddingRight, 0)
            // Hiding also sets the header's own height to one pixel.
            layoutParams.height = 1
        }
    }

    /**
     * Returns the stored id for the current helperId, or "" when nothing is stored or the key is
     * absent.
     */
    private fun loadGameAnaData(): String {
        var map = HashMap<String, String>()
        val videoData = PreferManager.getInstance().key("recordGameAny").defaultValue("").get() as String
        if (!StringUtils.isEmpty(videoData)) {
            val type = object : TypeToken<HashMap<String, String>>() {}.type
            val gson = Gson()
            map = gson.fromJson(videoData, type)
        }
        // Gson can return null, for example when the stored text is "null", so an empty map is
        // used instead.
        if (map == null) {
            map = HashMap()
        }
        return if (map.containsKey(JAssistMgr.helperId))
            map[JAssistMgr.helperId]!!
        else
            ""
    }

    /**
     * Read-modify-write: entries for other helper ids are kept, and only this helper's entry is
     * overwritten.
     */
    private fun saveGameAnaData(helperType: String) {
        var map = HashMap<String, String>()
        val mapStr = PreferManager.getInstance().key("recordGameAny").defaultValue("").get() as String
        if (!StringUtils.isEmpty(mapStr)) {
            val type = object : TypeToken<HashMap<String, String>>() {}.type
            val gson = Gson()
            map = gson.fromJson(mapStr, type)
        }
        map[JAssistMgr.helperId] = helperType
        val gson = Gson()
        val json = gson.toJson(map)
        PreferManager.getInstance().key("recordGameAny").value(json).save()
    }
}
