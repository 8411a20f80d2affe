/*
 * View binding for the search result fragment layout, exposing its tab strip and view pager. It
 * declares no variables and no observed fields, so binding only locates the views. Dirty bit 0x1
 * is its only state, and executeBindings clears it without updating any view. bind and
 * bindWithComponent build it from a view that carries this layout's tag.
 */
package com.torvelia.old.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.torvelia.jihe.R;
import com.torvelia.library.widget.tab.CustomPagerSlidingTabStrip;

public class FragmentSearchResultBinding extends ViewDataBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final CustomPagerSlidingTabStrip tabStrip;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Starts with all bits set until the constructor's invalidateAll sets it to 1, so
   * hasPendingBindings is true until the first execution.
   */
  private long dirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tabStrip, 1);
    sViewsWithIds.put(R.id.viewPager, 2);
  }

  public FragmentSearchResultBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    this.rootLayout = (LinearLayout) bindings[0];
    // The root's binding tag is cleared once it has been resolved.
    this.rootLayout.setTag(null);
    this.tabStrip = (CustomPagerSlidingTabStrip) bindings[1];
    this.viewPager = (ViewPager) bindings[2];
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized (this) {
          // 1 is the only bit this binding uses.
          dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
          return dirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id and stores nothing.
        boolean variableSet = true;
        return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so field changes never trigger a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // This local shadows the field; clearing the field under the lock is enough to make
    // hasPendingBindings return false.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0L;
    }
  }

  @NonNull
  public static FragmentSearchResultBinding bind(@NonNull View view) {
    // Uses the default binding component; bindWithComponent performs the tag check.
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSearchResultBinding bindWithComponent(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Only a root tagged with this layout's tag is accepted; any other view throws.
    if (!"layout/fragment_search_result_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentSearchResultBinding(bindingComponent, view);
  }
}
