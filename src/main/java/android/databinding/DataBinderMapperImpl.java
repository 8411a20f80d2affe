/*
 * Maps layout resource ids and root-view tags to data-binding classes for nine layouts.
 * getDataBinder takes a layout id and an inflated root view, checks that the root's tag is the one
 * string expected for that layout, and builds the matching binding. getLayoutId does the reverse
 * lookup from a tag string to a layout id, and convertBrIdToString turns a variable id into its
 * name. The two lookups must stay in step: each tag accepted by getDataBinder maps back through
 * getLayoutId to the same layout id, so a layout added to one switch must be added to the other.
 */
package android.databinding;

import android.view.View;

import com.torvelia.old.databinding.ActivitySearchBinding;
import com.torvelia.old.databinding.FragmentSearchHistoryBinding;
import com.torvelia.old.databinding.FragmentSearchResultBinding;
import com.torvelia.old.databinding.ItemBrowserBinding;
import com.torvelia.old.databinding.ItemCommentBinding;
import com.torvelia.old.databinding.ItemCommentDetailBinding;
import com.torvelia.old.databinding.ItemStrategyCollectionBinding;
import com.torvelia.old.databinding.ItemStrategySearchBinding;
import com.lxx.qewerdfgd.R;

import jihe.jwhd.com.ucenter.databinding.AdapterUserComposeBinding;

/**
 * Holds no fields, so every result depends only on the arguments passed in.
 */
class DataBinderMapperImpl extends DataBinderMapper {
  
    public DataBinderMapperImpl() {
    }
    
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Stays null and is returned only when layoutId matches no case, so callers get null for
        // any layout this mapper does not know.
        ViewDataBinding binding = null;
        // Case labels come from two R classes: most from the imported R, while item_comment and
        // item_comment_detail come from the other module's R; Java rejects duplicate case
        // constants, so ids that collided across the two classes would stop this switch from
        // compiling.
        switch(layoutId) {
                case R.layout.activity_search: {
                    // A view with no tag fails with RuntimeException, while a view with the wrong
                    // tag fails with IllegalArgumentException further down, so the two faults
                    // surface as different exception types.
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    // equals is called on the constant, so a tag that is not a String simply fails
                    // the match and reaches the throw below, whose message shows the tag via its
                    // toString.
                    if ("layout/activity_search_0".equals(tag)) {
                        return new ActivitySearchBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_search is invalid. Received: " + tag);
                }
                // Same tag check as the other layouts, but the binding class comes from a separate
                // package.
                case R.layout.adapter_user_compose: {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if ("layout/adapter_user_compose_0".equals(tag)) {
                        return new AdapterUserComposeBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for adapter_user_compose is invalid. Received: " + tag);
                }
                case R.layout.fragment_search_history: {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if ("layout/fragment_search_history_0".equals(tag)) {
                        return new FragmentSearchHistoryBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_search_history is invalid. Received: " + tag);
                }
                case R.layout.fragment_search_result: {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if ("layout/fragment_search_result_0".equals(tag)) {
                        return new FragmentSearchResultBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_search_result is invalid. Received: " + tag);
                }
                case R.layout.item_browser: {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if ("layout/item_browser_0".equals(tag)) {
                        return new ItemBrowserBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_browser is invalid. Received: " + tag);
                }
                // The id here is taken from the second module's R class, matching the value
                // getLayoutId returns for "layout/item_comment_0".
                case com.torvelia.old.R.layout.item_comment: {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if ("layout/item_comment_0".equals(tag)) {
                        return new ItemCommentBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_comment is invalid. Received: " + tag);
                }
                case com.torvelia.old.R.layout.item_comment_detail: {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if ("layout/item_comment_detail_0".equals(tag)) {
                        return new ItemCommentDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_comment_detail is invalid. Received: " + tag);
                }
                case R.layout.item_strategy_collection: {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if ("layout/item_strategy_collection_0".equals(tag)) {
                        return new ItemStrategyCollectionBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_strategy_collection is invalid. Received: " + tag);
                }
                case R.layout.item_strategy_search: {
                    final Object tag = view.getTag();
                    if(tag == null) {
                        throw new RuntimeException("view must have a tag");
                    }
                    if ("layout/item_strategy_search_0".equals(tag)) {
                        return new ItemStrategySearchBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_strategy_search is invalid. Received: " + tag);
                }
        }
        // Reached only when no case matched, because every case either returns a binding or
        // throws.
        return binding;
    }

    /**
     * Returns null for every layout id, so none of these layouts can be bound when the caller
     * supplies several root views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag gets the same answer as an unknown tag, and 0 is never a valid Android
        // resource id, so callers can test for 0 to detect a miss.
        if(tag == null) {
            return 0;
        }
        // Case order does not matter in a String switch; for example "layout/item_browser_0"
        // returns R.layout.item_browser, and passing that id with a view tagged by the same string
        // to getDataBinder builds an ItemBrowserBinding.
        switch(tag) {
            case "layout/item_comment_0": {
                return com.torvelia.old.R.layout.item_comment;
            }
            case "layout/item_browser_0": {
                return R.layout.item_browser;
            }
            case "layout/item_comment_detail_0": {
                return com.torvelia.old.R.layout.item_comment_detail;
            }
            case "layout/item_strategy_collection_0": {
                return R.layout.item_strategy_collection;
            }
            case "layout/activity_search_0": {
                return R.layout.activity_search;
            }
            case "layout/adapter_user_compose_0": {
                return R.layout.adapter_user_compose;
            }
            case "layout/fragment_search_history_0": {
                return R.layout.fragment_search_history;
            }
            case "layout/item_strategy_search_0": {
                return R.layout.item_strategy_search;
            }
            case "layout/fragment_search_result_0": {
                return R.layout.fragment_search_result;
            }
        }
        // Any tag outside the nine known strings, including one with a different numeric suffix
        // such as "_1", falls through to 0.
        return 0;
    }

    /**
     * Name of a variable id from com.torvelia.old.BR, or null for any other id.
     */
    @Override
    public String convertBrIdToString(int id) {
        // Matches ids only against that one BR class, so an id for presenter resolves to
        // "presenter", while an int from any other source that equals neither constant returns
        // null.
        switch (id) {
            case com.torvelia.old.BR.contentFlag:
                return "contentFlag";
            case com.torvelia.old.BR.presenter:
                return "presenter";
        }
        return null;
    }
}
