/*
 * About page data: app name, version and intro text.
 */
package com.torvelia.data.model.bean

import java.io.Serializable

/**
 * 关于
 */
class JhAboutInfo : Serializable {
    var app_name: String = ""
    var version: String = ""
    var intro: String = ""
}
