/*
 * Base presenter that answers every model callback in IModelPresenterBridge with a no-op, so
 * subclasses override only the ones they handle. It also caches one model per class, collects Rx
 * disposables handed over by models, and holds an optional popup window. destroy tears all of this
 * down: it clears the disposables, then marks each cached model inactive and releases it.
 */
package com.torvelia.base.presenter

import android.widget.PopupWindow
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.torvelia.base.abs.IModelPresenterBridge
import com.torvelia.base.view.JBaseView
import com.torvelia.data.model.JBaseModel
import com.torvelia.data.model.JGlobalModel
import com.torvelia.network.bean.RootWrapper
import com.torvelia.network.bean.Wrapper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class JBasePresenter<V : JBaseView> : MvpBasePresenter<V>(), IModelPresenterBridge {
    private val disposables = CompositeDisposable()
    /**
     * The key is the fully qualified class name, so each model class has at most one cached
     * instance.
     */
    private val models = mutableMapOf<String, JBaseModel>()
    private var popupWindow: PopupWindow? = null

    protected fun setPopupWindow(window: PopupWindow?) {
        popupWindow = window
    }

    protected fun getPopupWindow() = popupWindow

    /**
     * After destroy, no models are cached, so a later getModel builds a fresh instance.
     */
    override fun destroy() {
        super.destroy()
        clearDisposables()
        releaseModels()
    }

    open fun dismissPopupWindow(): Boolean {
        // The result tells callers whether a popup was actually closed. A window that is null or
        // already hidden gives false.
        if (popupWindow != null && popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
            return true
        }
        return false
    }

    @Deprecated("don't invoke this normally", ReplaceWith("view?.getContext()"))
    protected fun getViewContext() = view?.getContext()

    override fun addDisposable(dispose: Disposable) {
        disposables.add(dispose)
    }

    open fun clearDisposables() {
        // clear disposes every held Disposable but keeps the container usable, so addDisposable
        // still works afterwards.
        disposables.clear()
    }

    private fun releaseModels() {
        models.values.forEach { model ->
            model.markActive(false)
            model.release()
        }
        models.clear()
    }

    /**
     * A new model is built by reflection and needs a public constructor taking
     * IModelPresenterBridge, or getConstructor throws NoSuchMethodException. Later calls with the
     * same class return the cached instance until destroy.
     */
    fun <T : JBaseModel> getModel(clz: Class<out T>): T {
        val model = when {
            models.containsKey(clz.name) -> models[clz.name]
            else -> clz.getConstructor(IModelPresenterBridge::class.java).newInstance(this)?.apply {
                markActive(true)
                models[clz.name] = this
            }
        }
        return model as T
    }

    fun loadGlobalModel() {
        // A fresh JGlobalModel is built on every call and is not added to the cache.
        JGlobalModel(this).loadGlobalData()
    }

    override fun sendRootData(type: Int, data: RootWrapper<*, *>) {
    }

    override fun sendObjectData(type: Int, data: Any) {
    }

    override fun sendObjectData(type: Int, data: Any, extra: Any?) {
    }

    override fun sendErrorInfo(action: Int, msg: String?) {
    }

    override fun sendErrorMessage(action: Int, msg: String?) {
    }

    override fun sendEmptyData(action: Int) {
    }

    override fun sendErrorData(type: Int, error: Throwable) {
    }

    override fun sendErrorData(type: Int, error: Throwable, extra: Any?) {
    }

    override fun sendEmptyData(action: Int, msg: Any?) {
    }

    override fun sendListData(type: Int, data: List<Any>) {
    }

    override fun sendEmptyData(type: Int, wrapper: Wrapper, extra: Any?) {
    }
}
