/*
 * Looks up FamilyActivity's three profile containers and its back view by id in the given source,
 * stores the containers in the activity's fields and routes each view's clicks to an activity
 * method. bind must run before those fields are read, and unbind clears the same three fields.
 */
package com.solvilix.fairies.biz.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solvilix.fairies.R;

public class FamilyActivity$$ViewBinder<T extends FamilyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout, so
    // all four ids must exist in the bound layout.
    view = finder.findRequiredView(source, R.id.ej, "field 'mContainerChild' and method 'onChildClicked'");
    target.mContainerChild = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession before forwarding
    // to the target method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onChildClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ek, "field 'mContainerLhsParent' and method 'onParentRhsClicked'");
    target.mContainerLhsParent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onParentRhsClicked();
      }
    });
    // Both parent containers, ek above and ei here, forward to the same onParentRhsClicked.
    view = finder.findRequiredView(source, R.id.ei, "field 'mContainerRhsParent' and method 'onParentRhsClicked'");
    target.mContainerRhsParent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onParentRhsClicked();
      }
    });
    // The back view is not kept in a field, so only its listener is set and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.dt, "method 'onBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onBackClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mContainerChild = null;
    target.mContainerLhsParent = null;
    target.mContainerRhsParent = null;
  }
}
