/*
 * Opens the element unit route with a pl_id and an optional keyword, then reads the role name, the
 * tab pager and the card list. open navigates, settles, and polls up to 50 times at 0.1 s for
 * ElementUnitActivity on top. It then waits a fixed second, since no condition marks when the data
 * has arrived. Unit 1 has two categories and two cards. Unit 9 comes back empty: no role name and
 * a hidden pager.
 */
package com.torvelia.content.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lxx.qewerdfgd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Phone;
import standin.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The element unit page, reached by its route, shows the first card and one tab per category. */
@RunWith(RobolectricTestRunner.class)
public class ElementUnitActivityTest {
    private StubServer server;
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.close();
        server.stop();
    }

    @Test
    public void theUnitShowsItsFirstCardAndItsCategoriesAsTabs() {
        open(1, null);
        // role_view shows the first card's name.
        assertEquals("先锋号", ((TextView) phone.find("role_view")).getText().toString());
        ViewPager pager = (ViewPager) phone.find("view_pager");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("驱逐舰", pager.getAdapter().getPageTitle(1));
        RecyclerView cards = (RecyclerView) phone.find("rv_element_category");
        assertEquals(2, cards.getAdapter().getItemCount());
        // find throws when the text is absent, so this asserts that "铁壁号" is shown.
        phone.find("铁壁号");
    }

    @Test
    public void aKeywordKeepsTheMatchingCardsAndAMissingUnitShowsNothing() {
        // The keyword "晨" narrows the cards so that "晨星号" comes first.
        open(1, "晨");
        assertEquals("晨星号", ((TextView) phone.find("role_view")).getText().toString());

        // Each open starts a new activity, so phone.top() is the screen for unit 9.
        open(9, null);
        assertEquals("", ((TextView) phone.find("role_view")).getText().toString());
        assertEquals(android.view.View.GONE, phone.top().findViewById(R.id.view_pager).getVisibility());
    }

    private void open(int plId, String keyword) {
        // A null keyword is passed as is, the same as no filter.
        ARouter.getInstance().build("/content/activity/element_unit").withInt("pl_id", plId).withString("keyword", keyword).navigation();
        phone.settle();
        for (int i = 0; i < 50 && !(phone.top() instanceof ElementUnitActivity); i++) phone.waitSeconds(0.1);
        assertTrue(phone.top() instanceof ElementUnitActivity);
        // The fixed one-second wait gives the page's data time to show.
        phone.waitSeconds(1);
    }
}
