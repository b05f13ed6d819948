/*
 * Shows the stored share history. initView loads the records from DBManager once and shows them in
 * a vertical list through RecordAdapter, and the back icon closes the screen. hexToIp and hexToIp2
 * turn an eight-digit hex string into a dotted decimal address.
 */
package com.syritec.tongbu.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syritec.tongbu.R;
import com.syritec.tongbu.adapter.RecordAdapter;
import com.syritec.tongbu.base.BaseActivity;
import com.syritec.tongbu.bean.ShareMessage;
import com.syritec.tongbu.db.DBManager;

import java.util.ArrayList;
import java.util.List;

public class ShareRecordActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rv_record)
    RecyclerView rvRecord;
    private Context mContext=this;
    private List<ShareMessage> shareMessages = new ArrayList<>();
    private RecordAdapter recordAdapter;
    @Override
    public int getLayoutId() {
        return R.layout.activity_share_record;
    }
    @Override
    public void initView() {
        // The list is read only when the view is set up, so it reflects the database at that
        // moment.
        shareMessages = DBManager.getInstance(ShareRecordActivity.this).queryMessageList();
        recordAdapter = new RecordAdapter(mContext, shareMessages);
        rvRecord.setLayoutManager(new LinearLayoutManager(this));
        rvRecord.setAdapter(recordAdapter);
    }

    /**
     * Reads two hex digits per octet from left to right, so c0a80001 gives 192.168.0.1. A null
     * input, or any length other than 8, gives an empty string. A pair that is not valid hex also
     * gives an empty string through the catch.
     */
    public static String hexToIp(String ip){
        try{
            StringBuffer sb =new StringBuffer();
            if(ip!=null&&ip.length()==8){
                for (int i = 0; i < 8; i += 2) {
                    if(i!=0){
                        sb.append('.');
                    }
                    sb.append(Integer.parseInt(ip.substring(i, i + 2), 16));
                }
            }
            return sb.toString();
        }catch (NumberFormatException e){
            return "";
        }
    }

    /**
     * Same conversion as hexToIp, with the same empty-string results.
     */
    public static String hexToIp2(String ip){
        try{
            StringBuffer sb =new StringBuffer();
            if(ip!=null&&ip.length()==8){
                for (int i = 0; i < 8; i += 2) {
                    if(i!=0){
                        sb.append('.');
                    }
                    sb.append(Integer.parseInt(ip.substring(i, i + 2), 16));
                }
            }
            return sb.toString();
        }catch (NumberFormatException e){
            return "";
        }
    }

    @Override
    public void bindView() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
