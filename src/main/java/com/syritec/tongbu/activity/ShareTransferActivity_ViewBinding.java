/*
 * Finds ShareTransferActivity's back button, device list and record list by id, in the decor view
 * or a given root, and puts them in its fields. unbind nulls all three and works once per binding.
 */
package com.syritec.tongbu.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syritec.tongbu.R;

public class ShareTransferActivity_ViewBinding implements Unbinder {
  private ShareTransferActivity target;

  @UiThread
  public ShareTransferActivity_ViewBinding(ShareTransferActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareTransferActivity_ViewBinding(ShareTransferActivity target, View source) {
    this.target = target;

    // Each view is required. An absent id or a view of the wrong class throws, with the field name
    // in the message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rvDevices = Utils.findRequiredViewAsType(source, R.id.rv_devices, "field 'rvDevices'", RecyclerView.class);
    target.rvRecord = Utils.findRequiredViewAsType(source, R.id.rv_record, "field 'rvRecord'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareTransferActivity target = this.target;
    // target is null after a first unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rvDevices = null;
    target.rvRecord = null;
  }
}
