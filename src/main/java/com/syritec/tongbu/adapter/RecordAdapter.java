package com.syritec.tongbu.adapter;

import android.content.Context;

import com.syritec.tongbu.bean.ShareMessage;

import java.util.List;

/**
 * The transfer history: a transfer row whose third line is the time, the other phone and the way.
 */
public class RecordAdapter extends TransferAdapter {

    public RecordAdapter(Context context, List<ShareMessage> list) {
        super(context, list);
    }

    @Override
    protected String detail(ShareMessage message) {
        return message.getShareTime() + "  " + message.getShareUser() + "  " + (message.getShareType() == 1 ? "接收" : "发送");
    }
}
