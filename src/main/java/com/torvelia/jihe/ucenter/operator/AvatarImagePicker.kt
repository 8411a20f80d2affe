package com.torvelia.jihe.ucenter.operator

import com.kbeanie.multipicker.api.ImagePicker

/**
 * 从相册选取一张图片（头像、封面、反馈截图）：系统相册的结果以 Picker.PICK_IMAGE_DEVICE(3111) 交回。
 * ImagePicker is final in multipicker 1.1.31 and its callers keep it in an `ImagePicker?` field,
 * so this is the library's picker under the app's name.
 */
typealias AvatarImagePicker = ImagePicker
