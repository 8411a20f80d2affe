/*
 * Robolectric tests that drive the app through a Phone and a stub server, each starting from a
 * fresh MeTestSupport signed in as the same account and closed after the test. One test goes from
 * the Me tab's course list into a course and then into its in-course search, trying one word that
 * matches and one that does not. The other opens a course by route and deletes it through the
 * options popup and its confirm dialog. It then checks the server store and reopens the same
 * route. Every waitFor gives up silently at its limit, so an assertion follows each wait.
 */
package com.torvelia.jihe.ucenter;

import android.view.View;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.torvelia.content.activity.AnthologyActivity;
import com.torvelia.content.activity.SearchSpecialArticleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A course: opened from My courses it lists its articles, and a search inside it finds only its own. */
@RunWith(RobolectricTestRunner.class)
public class AnthologyTest {
    /**
     * Rebuilt in setUp for every test, so no screen, server state or sign-in carries over between
     * tests.
     */
    private MeTestSupport me;

    @Before
    public void setUp() throws Exception {
        me = new MeTestSupport();
        me.signIn("13800000001");
    }

    @After
    public void tearDown() {
        me.close();
    }

    @Test
    public void aCourseFromMyCoursesListsItsArticlesAndSearchesThem() {
        me.openMeTab();
        me.phone.tap("iv_my_topic");
        me.waitFor(() -> me.shows("星海新手攻略合集"));
        me.phone.tap("星海新手攻略合集");
        // Waiting on both the activity type and an article title means the list has loaded, not
        // only that the screen opened.
        me.waitFor(() -> me.phone.top() instanceof AnthologyActivity && me.shows("副本通关心得"));
        assertTrue(me.phone.top() instanceof AnthologyActivity);
        // Called only to fail the test if the article is missing, since find throws
        // IllegalArgumentException when nothing matches, the exception shows() turns into false.
        me.phone.find("新手入门攻略");

        me.phone.tap("ib_article_search");
        me.waitFor(() -> me.phone.top() instanceof SearchSpecialArticleActivity);
        me.phone.type("et_search_special_article", "副本");
        me.phone.enter("et_search_special_article");
        me.waitFor(() -> me.shows("副本通关心得"));
        assertTrue(me.phone.top() instanceof SearchSpecialArticleActivity);
        assertTrue(me.shows("新手入门攻略"));
        // article 9 matches this word but is not in course 501
        me.phone.type("et_search_special_article", "资源");
        me.phone.enter("et_search_special_article");
        // Waiting for the no-result text makes sure the second search has answered before the
        // absent title is checked, so a stale list cannot pass.
        me.waitFor(() -> me.shows("没有找到相关文章"));
        assertFalse(me.shows("全地图资源分布"));
    }

    /** The author deletes the course from its menu; a link to a course that is gone shows the failed state. */
    @Test
    public void theAuthorDeletesTheCourseAndItsLinkThenFails() {
        // Opening the course by route with course_id as a string extra puts its own page, with its
        // options button, on top.
        ARouter.getInstance().build("/content/activity/anthology").withString("course_id", "301").navigation();
        me.phone.settle();
        me.waitFor(() -> me.shows("ibOptions"));
        me.phone.tap("ibOptions");
        me.waitFor(() -> me.shows("删除"));
        // The delete choice goes through clickMenuRow, which fires the ListView's item click for
        // the row holding this text rather than tapping the text view.
        clickMenuRow("删除");
        me.waitFor(() -> me.shows("是否删除文集？"));
        me.phone.tap("btn_sure");
        // Leaving the course page is the sign that the confirmed delete finished.
        me.waitFor(() -> !(me.phone.top() instanceof AnthologyActivity));
        // Every stored course is checked, so any entry left with this id fails the test.
        for (JsonElement e : me.server.store.getAsJsonArray("courses")) {
            assertFalse("301".equals(e.getAsJsonObject().get("course_id").getAsString()));
        }

        ARouter.getInstance().build("/content/activity/anthology").withString("course_id", "301").navigation();
        me.phone.settle();
        me.waitFor(() -> me.shows("加载失败，点击重试"));
        assertTrue(me.phone.top() instanceof AnthologyActivity);
    }

    /** A row of the options popup, tapped as its list's item. */
    private void clickMenuRow(String text) {
        View row = me.phone.find(text);
        while (row.getParent() instanceof View && !(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        // getPositionForView maps the row back to its adapter position, and getItemIdAtPosition
        // supplies the id the item click listener receives with it.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        me.phone.settle();
    }
}
