package com.torvelia.old.home

/**
 * True only when status is exactly "1"; null or any other text gives false.
 */
fun isFlagOn(status: String?) = status != null && status == "1"
