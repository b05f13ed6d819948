package com.syritec.kuaichuan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syritec.tongbu.R;

/**
 * Asks whether to send the tapped file.
 */
public class FileDialog extends Dialog {

    public FileDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_file);
    }

    /** Shows the name; 发送 closes the dialog and runs send. */
    public void show(String name, View.OnClickListener send) {
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            dismiss();
            send.onClick(v);
        });
        show();
    }
}
