/*
 * Binds each ShareMessage to a row with its name, its size in readable units, and a third line
 * that subclasses change by overriding detail; here that line is the progress. The list is the
 * caller's reference, which updateList swaps before redrawing every row.
 */
package com.syritec.tongbu.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syritec.tongbu.R;
import com.syritec.tongbu.bean.ShareMessage;

import java.util.List;

/**
 * The transfers of a session: name, size and progress.
 */
public class TransferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Not copied, so it holds whatever object the caller last passed in.
     */
    private List<ShareMessage> list;

    public TransferAdapter(Context context, List<ShareMessage> list) {
        this.context = context;
        this.list = list;
    }

    public void updateList(List<ShareMessage> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // item_share must hold tv_name, tv_size and tv_detail, which every bind looks up by id.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_share, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareMessage message = list.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_name)).setText(message.getFileName());
        ((TextView) view.findViewById(R.id.tv_size)).setText(Formatter.formatFileSize(context, message.getFileSize()));
        ((TextView) view.findViewById(R.id.tv_detail)).setText(detail(message));
    }

    /** The third line of a row. */
    protected String detail(ShareMessage message) {
        // The stored progress is shown as is; for example, 100 gives "100%".
        return message.getSchedule() + "%";
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
