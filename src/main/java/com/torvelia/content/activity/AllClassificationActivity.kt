/*
 * Shows top-level classifications in a list and their children in a fragment. The starting id
 * comes from the route extra, or else from the "game_id" preference. The presenter's load calls
 * back showFirstClass, which fills the list and collects the children of the entry that matches
 * the id. The fragment is created on the first call and updated on later ones. Clicking a list
 * item sends that item's id and children, together with the stored counts, to the fragment.
 */
package com.torvelia.content.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.torvelia.base.activity.JExtendableActivity
import com.torvelia.base.annotation.Adapter
import com.torvelia.base.annotation.Presenter
import com.torvelia.content.R
import com.torvelia.content.adapter.AllClassificationAdapter
import com.torvelia.content.fragment.AllClassificationFragment
import com.torvelia.content.presenter.AllClassificationPresenter
import com.torvelia.content.view.IAllClassificationView
import com.torvelia.data.model.bean.BlockObjEntity
import com.torvelia.data.model.bean.bean.ClassificationItemEntity
import kotlinx.android.synthetic.main.activity_all_classification.*
import kotlin.jvm.JvmField

@Route(path = "/content/all/classification/activity")
@Adapter(AllClassificationAdapter::class)
@Presenter(AllClassificationPresenter::class)
class AllClassificationActivity :
    JExtendableActivity<IAllClassificationView, AllClassificationPresenter>(),
    IAllClassificationView {

    /**
     * Filled by the ARouter inject in initParams, so it is still empty before that call.
     */
    @Autowired(name = "selectId")
    @JvmField
    var selectId: String = ""

    private var adapter: AllClassificationAdapter? = null

    /**
     * Course and art counts from the latest showFirstClass; every fragment update passes them
     * along, including the ones triggered by clicks.
     */
    var courseCount: Int = 0
        private set

    var artCount: Int = 0
        private set

    /**
     * Created on the first non-empty showFirstClass; clicks made before then reach no fragment.
     */
    var fragment: AllClassificationFragment? = null
        private set

    override fun getLayoutId(): Int {
        return R.layout.activity_all_classification
    }

    override fun initParams() {
        super.initParams()
        // Injection must happen before the empty check, or the preference fallback would always
        // replace the route value.
        ARouter.getInstance().inject(this)
        if (TextUtils.isEmpty(selectId)) {
            selectId = SPUtils.getInstance().getString("game_id")
        }
    }

    override fun initView() {
        first_class_list.layoutManager = LinearLayoutManager(this)
        adapter = AllClassificationAdapter()
        // The id is given to the adapter before any data arrives so that the first bind can use
        // it.
        adapter?.selectId = selectId
        adapter?.setOnListClickListener(object : AllClassificationAdapter.OnListClickListener {
            override fun onItemClick(item: ClassificationItemEntity) {
                fragment?.updateData(item.id, item.children, courseCount, artCount)
                // Throws if the clicked item has a null id.
                fragment?.selectItem(item.id!!)
            }
        })
        first_class_list.adapter = adapter
        // Loading ends in showFirstClass, which is the only place the fragment is created.
        getPresenter().loadClassification(this)
    }

    override fun onViewClick(v: View) {

    }

    override fun showFirstClass(firstClass: BlockObjEntity) {
        // Null or empty categories leave the counts, the list and the fragment as they were.
        if (firstClass.re_cate.isNullOrEmpty()) {
            return
        }
        courseCount = firstClass.course_cnt
        artCount = firstClass.art_cnt
        adapter?.setNewData(firstClass.re_cate)
        val data = ArrayList<ClassificationItemEntity>()
        // For example, with category ids A and B and selectId B, data ends up holding only B's
        // children; with no match it stays empty.
        firstClass.re_cate!!.forEach {
            if (it.id == selectId) {
                if (!it.children.isNullOrEmpty()) {
                    data.addAll(it.children!!)
                }
            }
        }
        if (this.fragment == null) {
            // The cast assumes the route resolves to an AllClassificationFragment; the fragment
            // receives selectId and the entity as extras.
            this.fragment = createFragment(BlockObjEntity(courseCount, artCount, data)) as AllClassificationFragment
            supportFragmentManager.beginTransaction()
                .also {
                    it.add(R.id.content, fragment!!)
                    // Committing with state loss avoids the exception a plain commit throws when
                    // this callback arrives after the state was saved.
                    it.commitAllowingStateLoss()
                }

            // The new fragment gets the same data through updateData as well, but selectItem is
            // not called on creation.
            this.fragment?.updateData(selectId, data, courseCount, artCount)
        } else {
            this.fragment?.updateData(selectId, data, courseCount, artCount)
            // On reloads the fragment is also told to select the current id.
            this.fragment?.selectItem(selectId)
        }
    }

    private fun createFragment(entity: BlockObjEntity): Any {
        return ARouter.getInstance()
            .build("/content/fragment/allclassification")
            .withString("selectId", selectId)
            .withObject("object", entity).navigation()
    }

    override fun isLightStatusBar(): Boolean {
        return true
    }

    override fun getStatusBarColor(): Int {
        return -1
    }
}
