// Stand-in for the maker's base library, which is not served: the calls it makes on a screen.
package com.snmi.baselibrary.activity;

public interface SmBaseActivity {

    void setAutoSizeEnable(boolean enable);

    boolean isOpenAd();

    String getName();
}
