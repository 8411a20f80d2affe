package com.torvelia.base.event.bean

/**
 * 跳到第一条评论
 */
class JumpCommentEvent
