package com.hj.devices.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the AppCompat screens: sets the layout the subclass names, binds its views, then calls
 * initView and initData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    private Unbinder unbinder;

    protected abstract int getActivityLayoutID();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getActivityLayoutID());
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
