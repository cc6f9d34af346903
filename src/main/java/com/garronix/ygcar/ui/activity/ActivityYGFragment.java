/*
 * Abstract activity that keeps a root view passed to displayView and looks up child views inside
 * it through findView. Subclasses supply a fragment through createView.
 */
package com.garronix.ygcar.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.garronix.ygcar.ui.base.BaseFragment;
import com.garronix.ygcar.ui.base.ThemeActivity;

public abstract class ActivityYGFragment extends ThemeActivity  {
    private View rootView;


    @Nullable
    public abstract BaseFragment createView();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void displayView(View rootView) {
        this.rootView = rootView;
    }

    public View findView(int rid) {
        // Returns null until displayView has been called with a non-null view.
        return (rootView != null) ? rootView.findViewById(rid) : null;
    }

    private void addFragment(BaseFragment fragment) {

    }

}
