package com.torvelia.content.view

/**
 * 视频详情
 */
interface IVideoDetailView : IDetailBaseView
