/*
 * Gives delegates the layout resource id to inflate, typed by their binding.
 */
package com.github.prirotia.commlib.frame.themvp;

import androidx.databinding.ViewDataBinding;

@Deprecated
interface LayoutIdProvider<D extends ViewDataBinding> {
    int getRootLayoutId();
}
