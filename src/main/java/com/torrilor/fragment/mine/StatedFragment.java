/*
 * Keeps a fragment's state inside its own arguments Bundle, so the state lasts as long as the
 * instance does. Both onSaveInstanceState and onDestroyView write it through saveStateToArguments,
 * and onActivityCreated reads it back.
 */
package com.torrilor.fragment.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

/**
 * 视图销毁（或保存实例状态）时用 onSaveState 把状态存进 arguments，下次建好视图时用 onRestoreState 还原；
 * 没有存过状态时调用 onFirstTimeLaunched。同一个实例再次显示时能接着上次的状态。
 */
public class StatedFragment extends DialogFragment {

    private static final String KEY_SAVED_STATE = "stated_fragment_saved_state";

    /**
     * Set in the constructor, before the fragment is attached, which is when setArguments is still
     * allowed.
     */
    public StatedFragment() {
        setArguments(new Bundle());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null arguments Bundle is treated as having no saved state, so onFirstTimeLaunched
        // runs.
        Bundle savedState = getArguments() == null ? null : getArguments().getBundle(KEY_SAVED_STATE);
        if (savedState != null) {
            onRestoreState(savedState);
        } else {
            onFirstTimeLaunched();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        saveStateToArguments();
        super.onDestroyView();
    }

    private void saveStateToArguments() {
        // Skipped when there is no view, so a save after onDestroyView cannot overwrite the
        // earlier snapshot with an empty one.
        if (getView() != null && getArguments() != null) {
            Bundle state = new Bundle();
            onSaveState(state);
            // Replaces any earlier snapshot stored under the same key.
            getArguments().putBundle(KEY_SAVED_STATE, state);
        }
    }

    /** 第一次显示（没有存过的状态） */
    protected void onFirstTimeLaunched() {
    }

    /** 把要保留的状态写进 outState */
    protected void onSaveState(Bundle outState) {
    }

    /** 用存过的状态还原 */
    protected void onRestoreState(Bundle savedInstanceState) {
    }
}
