/*
 * Lists phones in a RecyclerView, one text row per UserInfo showing its alias. The list is the
 * caller's own reference, and updateList swaps it and redraws every row. A tap on a row passes
 * that row's UserInfo to the listener.
 */
package com.syritec.tongbu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syritec.tongbu.R;
import com.syritec.tongbu.bean.UserInfo;

import java.util.List;

/**
 * Shows each phone by its name; a tap hands the phone to the listener, if one is set.
 */
public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(UserInfo info);
    }

    private final Context context;
    private List<UserInfo> list;
    private OnItemClickListener onItemClickListener;

    public DeviceAdapter(Context context, List<UserInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the caller's list object rather than a copy, so the caller's later changes to it only
     * show after a notify call.
     */
    public void updateList(List<UserInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item_device root must itself be a TextView, because onBindViewHolder casts itemView
        // to one; the empty subclass is needed because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_device, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserInfo info = list.get(position);
        ((TextView) holder.itemView).setText(info.getAlias());
        // The listener field is read at tap time, so a listener set after binding still gets the
        // tap, and with none set the tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
