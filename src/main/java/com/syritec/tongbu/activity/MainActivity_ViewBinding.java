/*
 * Butter Knife binding for MainActivity. The constructor finds the two tab icons and connects the
 * three tab containers to onClicked through debouncing click listeners. It keeps each container so
 * unbind can detach it later. unbind clears the activity's view fields and the listeners, and it
 * can run only once: a second call throws IllegalStateException.
 */
package com.syritec.tongbu.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syritec.tongbu.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Each container is kept only so unbind can remove its click listener.
   */
  private View view7f0903c8;

  private View view7f0903c9;

  private View view7f0903ca;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The one-argument form binds against the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is absent from the layout. The quoted text names the
    // field or method in the error.
    target.ivTabHome = Utils.findRequiredViewAsType(source, R.id.iv_tab_home, "field 'ivTabHome'", ImageView.class);
    target.ivTabMine = Utils.findRequiredViewAsType(source, R.id.iv_tab_mine, "field 'ivTabMine'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_tab_home, "method 'onClicked'");
    view7f0903c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_mine, "method 'onClicked'");
    view7f0903c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_transfer, "method 'onClicked'");
    view7f0903ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A null target means unbind has already run. Throwing here stops a double release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTabHome = null;
    target.ivTabMine = null;

    view7f0903c8.setOnClickListener(null);
    view7f0903c8 = null;
    view7f0903c9.setOnClickListener(null);
    view7f0903c9 = null;
    view7f0903ca.setOnClickListener(null);
    view7f0903ca = null;
  }
}
