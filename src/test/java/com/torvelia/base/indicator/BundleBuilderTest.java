package com.torvelia.base.indicator;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.blankj.utilcode.util.SPUtils;
import com.torvelia.data.model.bean.RelationParams;
import com.torvelia.data.model.bean.TransmissionEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.device.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The link router: which route a link's level1 asks ARouter for, with which extras. Most of these
 * screens are not in the build, so their navigation ends at ARouter's degrade service, recorded
 * here.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleBuilderTest {
    private Phone phone;

    /** ARouter's DegradeService for the tests: keeps each postcard whose route was not found. */
    public static class LostRoutes implements DegradeService {
        static final List<Postcard> lost = new ArrayList<>();

        @Override
        public void onLost(Context context, Postcard postcard) {
            lost.add(postcard);
        }

        @Override
        public void init(Context context) {
        }
    }

    @Before
    public void setUp() {
        phone = new Phone();
        LostRoutes.lost.clear();
    }

    private static TransmissionEntity link(String level1, String level2, RelationParams params) {
        TransmissionEntity link = new TransmissionEntity();
        link.setLevel1(level1);
        link.setLevel2(level2);
        link.setRelation_param(params);
        return link;
    }

    /** The extras the link's route got: from the screen it opened, or from the lost route if it is not in the build. */
    private Bundle extrasOf(String path) {
        phone.settle();
        if (LostRoutes.lost.isEmpty()) return phone.top().getIntent().getExtras();
        assertTrue(phone.notices.contains("route not in the build: " + path));
        assertEquals(1, LostRoutes.lost.size());
        assertEquals(path, LostRoutes.lost.get(0).getPath());
        return LostRoutes.lost.get(0).getExtras();
    }

    @Test
    public void articleLinkWithOneIdPassesItAsArtId() {
        RelationParams params = new RelationParams();
        params.setArt_id("7");

        BundleBuilder.create().goToTargetPager(RuntimeEnvironment.getApplication(), link("2", null, params));

        Bundle extras = extrasOf("/content/activity/strategy");
        assertTrue(phone.top() instanceof com.torvelia.content.activity.StrategyGuideActivity);
        assertEquals("7", extras.getString("artId"));
        assertFalse(extras.containsKey("share_info"));
    }

    @Test
    public void specialLinkWithSeveralIdsReadsTheSubId() {
        RelationParams params = new RelationParams();
        params.setSub_id("3");
        params.setCourse_id("9");

        BundleBuilder.create().goToTargetPager(RuntimeEnvironment.getApplication(), link("12", null, params));

        Bundle extras = extrasOf("/content/activity/special");
        assertEquals("3", extras.getString(BundleBuilder.SUB_ID));
        assertFalse(extras.containsKey(BundleBuilder.COURSE_ID));
    }

    @Test
    public void messageLinksOpenTheirTabOrTheFansList() {
        BundleBuilder.create().goToTargetPager(RuntimeEnvironment.getApplication(), link("14", "-1", null));

        // The message container is in the build: its route is found (JHomeActivityTest sees its tab).
        assertTrue(LostRoutes.lost.isEmpty());
        assertFalse(phone.notices.contains("route not in the build: /message/fragment/message_container"));
        assertTrue(SPUtils.getInstance().getBoolean("has_new_message"));

        LostRoutes.lost.clear();
        SPUtils.getInstance().put("local_new_fans_count", 5);
        BundleBuilder.create().goToTargetPager(RuntimeEnvironment.getApplication(), link("14", "3", null));

        // The Me tab is a fragment: its route is found and nothing opens.
        assertTrue(LostRoutes.lost.isEmpty());
        assertEquals(0, SPUtils.getInstance().getInt("local_new_fans_count"));
    }

    @Test
    public void aPagesTagLinkPassesItsTagId() {
        BundleBuilder.navigateMetadata(BundleBuilder.LEV_TAG_CONTENT, null, "7", "");

        assertEquals("7", extrasOf("/old/activity/tagcontent").getString("tagId"));
    }

    @Test
    public void aLevelWithoutRouteGoesNowhere() {
        BundleBuilder.create().goToTargetPager(RuntimeEnvironment.getApplication(), link("5", null, new RelationParams()));

        assertTrue(LostRoutes.lost.isEmpty());
        assertTrue(phone.notices.isEmpty());
    }
}
