/*
 * Checks the generated data-binding layer. Inflating each layout id through DataBindingUtil must
 * return its matching binding type. Two bindings fed an Article that has only a title must show
 * that title and hide their image and subtitle views.
 */
package com.torvelia.old.databinding;

import android.app.Application;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import com.lxx.qewerdfgd.R;
import com.torvelia.data.model.bean.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jihe.jwhd.com.ucenter.databinding.AdapterUserComposeBinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The data-binding layer: each layout inflates through DataBinderMapperImpl to its binding. */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

    private static ViewDataBinding inflate(int layoutId) {
        Application app = RuntimeEnvironment.getApplication();
        // Inflates with a null parent and no attaching, so the binding's root view stays detached
        // and no screen is needed.
        return DataBindingUtil.inflate(LayoutInflater.from(app), layoutId, null, false);
    }

    @Test
    public void everyLayoutInflatesToItsBinding() {
        // A layout with no binding, or with the wrong one, fails here, since a null binding also
        // fails instanceof.
        assertTrue(inflate(R.layout.activity_search) instanceof ActivitySearchBinding);
        assertTrue(inflate(R.layout.fragment_search_history) instanceof FragmentSearchHistoryBinding);
        assertTrue(inflate(R.layout.fragment_search_result) instanceof FragmentSearchResultBinding);
        assertTrue(inflate(R.layout.item_browser) instanceof ItemBrowserBinding);
        assertTrue(inflate(R.layout.item_comment) instanceof ItemCommentBinding);
        assertTrue(inflate(R.layout.item_comment_detail) instanceof ItemCommentDetailBinding);
        assertTrue(inflate(R.layout.item_strategy_collection) instanceof ItemStrategyCollectionBinding);
        assertTrue(inflate(R.layout.item_strategy_search) instanceof ItemStrategySearchBinding);
        // This binding comes from the ucenter module's package, so the check covers a layout
        // mapped from outside this package.
        assertTrue(inflate(R.layout.adapter_user_compose) instanceof AdapterUserComposeBinding);
    }

    @Test
    public void anArticleWithoutImageOrIntroShowsItsTitleOnly() {
        Article article = new Article();
        article.setTitle("T1");
        // The intro is an empty string rather than null, and no image is set at all.
        article.setIntro("");
        article.setType(Article.ARTICLE_TYPE_VIDEO);

        ItemStrategySearchBinding search = (ItemStrategySearchBinding) inflate(R.layout.item_strategy_search);
        // Each binding takes its variable id from its own module's BR class (contentFlag here,
        // item for the ucenter binding); executePendingBindings applies the value at once instead
        // of on the next frame.
        search.setVariable(com.torvelia.old.BR.contentFlag, article);
        search.executePendingBindings();
        assertEquals("T1", search.tvTitle.getText().toString());
        assertEquals(View.GONE, search.img.getVisibility());
        assertEquals(View.GONE, search.tvSubTitle.getVisibility());

        AdapterUserComposeBinding compose = (AdapterUserComposeBinding) inflate(R.layout.adapter_user_compose);
        compose.setVariable(jihe.jwhd.com.ucenter.BR.item, article);
        compose.executePendingBindings();
        assertEquals("T1", compose.tvTitle.getText().toString());
        assertEquals(View.GONE, compose.ivPreview.getVisibility());
    }
}
