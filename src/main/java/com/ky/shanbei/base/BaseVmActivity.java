package com.ky.shanbei.base;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * BaseActivity with one ViewModel of the class getViewModelClass names, created on first use.
 */
public abstract class BaseVmActivity<VM extends ViewModel> extends BaseActivity {

    private VM viewModel;

    public abstract Class<VM> getViewModelClass();

    public VM getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this).get(getViewModelClass());
        }
        return viewModel;
    }
}
