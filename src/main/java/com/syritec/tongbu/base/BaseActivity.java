package com.syritec.tongbu.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Sets the layout, binds the views of its @BindView fields, then lets the screen set itself up.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
        bindView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void bindView();
}
