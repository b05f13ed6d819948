/*
 * Looks up seven views of a FileShareActivity by resource id and stores them in the activity's
 * fields, then clears them on unbind. The one-argument constructor searches the window's decor
 * view, and the two-argument one searches any root it is given. unbind may run once per binding.
 */
package com.syritec.kuaichuan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.syritec.tongbu.R;

public class FileShareActivity_ViewBinding implements Unbinder {
  private FileShareActivity target;

  @UiThread
  public FileShareActivity_ViewBinding(FileShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileShareActivity_ViewBinding(FileShareActivity target, View source) {
    this.target = target;

    // Each lookup is required. A missing id, or a view of another class, throws at construction,
    // and the message names the field.
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.llConnect = Utils.findRequiredViewAsType(source, R.id.ll_connect, "field 'llConnect'", LinearLayout.class);
    target.ivRecord = Utils.findRequiredViewAsType(source, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    target.rvDevices = Utils.findRequiredViewAsType(source, R.id.rv_devices, "field 'rvDevices'", RecyclerView.class);
    target.tvConnect = Utils.findRequiredViewAsType(source, R.id.tv_connect, "field 'tvConnect'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileShareActivity target = this.target;
    // A second unbind fails here because target is nulled below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields, so the binding no longer holds the activity once
    // unbinding starts.
    this.target = null;

    target.ivClose = null;
    target.tabs = null;
    target.viewPager = null;
    target.llConnect = null;
    target.ivRecord = null;
    target.rvDevices = null;
    target.tvConnect = null;
  }
}
