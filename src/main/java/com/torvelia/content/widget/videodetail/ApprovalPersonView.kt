/*
 * Shows the users who liked a post as a pile of overlapping avatars and a count line, and keeps
 * both in step as likes come and go. bindRaider has to run first: it fills the user list and sets
 * the count and the display type. addPointUser and removePointUser then change that list one user
 * at a time. Each change redraws the whole avatar pile from the list and rewrites the count text,
 * using the hint string that the type selects.
 */
package com.torvelia.content.widget.videodetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torvelia.base.getColor
import com.torvelia.content.R
import com.torvelia.data.model.bean.Raider
import com.torvelia.data.model.bean.content.video.PointUserBean
import org.jetbrains.anko.backgroundColor

/**
 *
 * describe：帖子详情-点赞
 */
class ApprovalPersonView : LinearLayout {


    companion object

    /**
     * Number shown in the count text. It starts from the post's point_praise and then moves by
     * exactly one on each add or remove; it is not recounted from the list.
     */
    private var praiseCount: Int = 0
    /**
     * Type 3 selects the praise_user_posts hint and any other value selects approval_view_text. In
     * bindRaider, types 1 and 3 also give the split line the lighter gray.
     */
    private var type: Int = 1
    private val oldUsers by lazy { mutableListOf<PointUserBean>() }



    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.widget_approval_person_view, this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        LayoutInflater.from(context).inflate(R.layout.widget_approval_person_view, this, true)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.widget_approval_person_view, this, true)

    }

    fun bindRaider(raider: Raider, type: Int) {
        this.type = type
        val point_userList = raider.supportedUser
        // Replaces whatever the list already holds with the bound users.
        oldUsers.clear()
        if (point_userList != null && point_userList.isNotEmpty()) {
            oldUsers.addAll(point_userList)
            // point_praise must be non-null whenever the user list is non-empty, because the !!
            // throws otherwise.
            praiseCount = raider.point_praise!!.toInt()
            val layout = findViewById<PileHeadLayout>(R.id.pile_head_layout)

            layout.addHeadImages(point_userList)

            val hintRes = if (3 == type) R.string.praise_user_posts else R.string.approval_view_text
            findViewById<TextView>(R.id.tv_approval_count).text = context.getString(hintRes, praiseCount)
            findViewById<View>(R.id.splitLine).backgroundColor = when (type) {
                1, 3 -> getColor(context,R.color.gray_efefef)
                else -> getColor(context,R.color.gray_999999)
            }
        } else {
            this.visibility = View.GONE
        }
    }

    // 添加点赞人
    fun addPointUser(pointUserBean: PointUserBean) {
        if (oldUsers.isNotEmpty()) {
            // Reversing, appending, then reversing again puts the new user at the front. For
            // example, [A, B] becomes [B, A], then [B, A, C], then [C, A, B], so the newest liker
            // leads the pile.
            oldUsers.reverse()
            oldUsers.add(pointUserBean)
            oldUsers.reverse()
        } else {
            oldUsers.add(pointUserBean)
            this.visibility = View.VISIBLE
        }
        val layout = findViewById<PileHeadLayout>(R.id.pile_head_layout)
        layout.addHeadImages(oldUsers)
        val hintRes = if (3 == type) R.string.praise_user_posts else R.string.approval_view_text
        findViewById<TextView>(R.id.tv_approval_count).text = context.getString(hintRes, ++praiseCount)
    }

    fun removePointUser(pointUserBean: PointUserBean) {
        if (oldUsers.contains(pointUserBean)) {
            oldUsers.remove(pointUserBean)

        }

        if (oldUsers.isEmpty()) {
            this.visibility = View.GONE
            praiseCount = 0
        } else {
            val layout = findViewById<PileHeadLayout>(R.id.pile_head_layout)
            layout.addHeadImages(oldUsers)
            val hintRes = if (3 == type) R.string.praise_user_posts else R.string.approval_view_text
            findViewById<TextView>(R.id.tv_approval_count).text = context.getString(hintRes, --praiseCount)
        }

    }
}
