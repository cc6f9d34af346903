package com.garronix.ygcar.ui.base;

import android.support.v4.app.DialogFragment;

/**
 * DialogFragment 基类
 */
public class BaseDialogFragment extends DialogFragment {
}
