package com.torvelia.jihe.ucenter.operator

import android.app.Activity
import com.kbeanie.multipicker.api.Picker
import com.kbeanie.multipicker.core.ImagePickerImpl

/**
 * 从相册选一张图片(ImagePicker 为 final，故直接基于 ImagePickerImpl)
 */
class AvatarImagePicker(activity: Activity) : ImagePickerImpl(activity, Picker.PICK_IMAGE_DEVICE) {

    fun pickImage() {
        pick()
    }
}
