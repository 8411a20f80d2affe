/*
 * Tests of course creation from My courses. setUp walks from the Me tab through the course list,
 * the create form and its game picker, up to the point of typing a title. One test submits a title
 * and finds the new course in the stub server's store by name. It then opens an article by route
 * and adds it to that course through the article's options menu and the include screen. The other
 * test submits with no title and checks that the store is unchanged. Assertions read the server
 * store directly, so they see what was sent and not only what is shown.
 */
package com.torvelia.jihe.ucenter;

import android.view.View;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvelia.jihe.ucenter.activity.CreateTopicActivity;
import com.torvelia.jihe.ucenter.activity.IncludeActivity;
import com.torvelia.jihe.ucenter.activity.MyTopicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My courses: a course created from the Me tab is listed, and the article page's include action adds an article to it. */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesTest {
    private MeTestSupport me;

    @Before
    public void setUp() throws Exception {
        me = new MeTestSupport();
        me.signIn("13800000001");
        me.openMeTab();
        me.phone.tap("iv_my_topic");
        // An existing course's name on screen shows the list has loaded before the create entry is
        // tapped.
        me.waitFor(() -> me.shows("星海新手攻略合集"));
        me.phone.tap("layout_create_topic");
        me.waitFor(() -> me.phone.top() instanceof CreateTopicActivity);
        me.phone.tap("tv_game_name");
        me.waitFor(() -> me.shows("tv_commit"));
        // After this commit the form has a game chosen, so in anEmptyTitleIsNotSent the title is
        // the only thing left empty.
        me.phone.tap("tv_commit");
    }

    @After
    public void tearDown() {
        me.close();
    }

    @Test
    public void aCreatedCourseIsListedAndTakesAnArticle() {
        me.phone.type("et_title", "我的星海笔记");
        me.phone.tap("创建");
        me.waitFor(() -> me.phone.top() instanceof MyTopicActivity && me.shows("我的星海笔记"));
        // Found by its exact course_name; test one asserts on this object, which the stub store
        // keeps as JSON.
        JsonObject course = course("我的星海笔记");
        // 10001 is the signed-in account's uid, the same uid the other tests pair with follows and
        // blocks.
        assertEquals("10001", course.get("user_id").getAsString());
        assertEquals("1", course.get("game_id").getAsString());

        ARouter.getInstance().build("/content/activity/strategy").withString("artId", "9").navigation();
        me.phone.settle();
        me.waitFor(() -> me.shows("ibOptions"));
        me.phone.tap("ibOptions");
        // The menu row is chosen through clickMenuRow, which falls back to a plain tap when no
        // ListView holds the text.
        clickMenuRow("收入文集");
        me.waitFor(() -> me.phone.top() instanceof IncludeActivity && me.shows("我的星海笔记"));
        me.phone.tap("收入");
        // The include button's label becoming the remove text marks the include as done.
        me.waitFor(() -> me.shows("移除"));
        // Searching the array's JSON text for the quoted id matches only a whole "9" element:
        // ["19"] serialises to ["19"], which holds 9" but not "9".
        assertTrue(course.getAsJsonArray("art_ids").toString().contains("\"9\""));
    }

    /** The code keeps a course without a title from being sent: nothing is stored and the form stays. */
    @Test
    public void anEmptyTitleIsNotSent() {
        int before = me.server.store.getAsJsonArray("courses").size();
        me.phone.tap("创建");
        // A fixed wait, since a refused submit gives no screen change to wait for.
        me.phone.waitSeconds(1);
        assertTrue(me.phone.top() instanceof CreateTopicActivity);
        assertEquals(before, me.server.store.getAsJsonArray("courses").size());
        // course("") returns null when no stored course has an empty course_name, so an
        // empty-titled entry would fail here.
        assertNull(course(""));
    }

    /** A row of the options popup, tapped as its list's item. */
    private void clickMenuRow(String text) {
        View row = me.phone.find(text);
        while (row.getParent() instanceof View && !(row.getParent() instanceof ListView)) row = (View) row.getParent();
        // When no ListView holds the text, the text view itself is tapped.
        if (row.getParent() instanceof ListView) {
            ListView list = (ListView) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            me.phone.settle();
        } else {
            me.phone.tap(text);
        }
    }

    private JsonObject course(String name) {
        for (JsonElement e : me.server.store.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            // Entries without course_name are skipped so that get never returns null; the first
            // match wins and null means none matched.
            if (c.has("course_name") && name.equals(c.get("course_name").getAsString())) return c;
        }
        return null;
    }
}
