package com.torvelia.jihe.view

/**
 * 新版启动首页 view
 */
interface INewHomeScreenView : IHomeScreenView
