package com.solsalio.cardagent.client.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment基类：子类处理自己视图的点击
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

}
