package com.torvelia.base.loader.graphics

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * 生成 GlideApp
 */
@GlideModule
class JAppGlideModule : AppGlideModule()
