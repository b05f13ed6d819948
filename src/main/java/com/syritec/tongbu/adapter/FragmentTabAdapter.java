/*
 * Keeps the tab fragments in one container. The constructor adds every fragment in a single
 * transaction and shows index 0. setCurrentFragment later shows the chosen index and hides all the
 * others in a new transaction, then tells the listener. Fragments are only hidden, never removed,
 * so each keeps its view and state while off screen.
 */
package com.syritec.tongbu.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Puts all tab fragments in one container and shows one of them at a time, the first at start.
 */
public class FragmentTabAdapter {

    public interface OnTabChangeListener {
        void OnTabChanged(int index);
    }

    private final FragmentActivity activity;
    private final List<Fragment> fragments;
    private OnTabChangeListener onTabChangeListener;

    public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId) {
        this.activity = activity;
        this.fragments = fragments;
        // Every fragment is added before the first show, so show can hide the rest in the same
        // commit.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(containerId, fragment);
        }
        show(transaction, 0);
    }

    public void setCurrentFragment(int index) {
        show(activity.getSupportFragmentManager().beginTransaction(), index);
        if (onTabChangeListener != null) {
            onTabChangeListener.OnTabChanged(index);
        }
    }

    /**
     * An index outside 0 to size-1 matches no position and so hides every fragment.
     */
    private void show(FragmentTransaction transaction, int index) {
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
        }
        // The transaction passed in is committed here, so the caller must start a new one for each
        // switch.
        transaction.commit();
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }
}
