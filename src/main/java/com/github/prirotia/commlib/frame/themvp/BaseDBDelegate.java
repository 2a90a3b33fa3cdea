/*
 * Inflates a data-binding layout for a view delegate and keeps the binding and its root view for
 * later calls. Subclasses name the layout through getRootLayoutId. onCreateDataBind must run
 * first: before that, getDataBind throws and getRootView returns null.
 */
package com.github.prirotia.commlib.frame.themvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * 具体的View 层的实现委托.
 * 使用{@link LayoutIdProvider}提供待填充的View的Layout id
 *
 */
@Keep
@Deprecated
public abstract class BaseDBDelegate<D extends ViewDataBinding> implements LayoutIdProvider<D> {
    protected String TAG = getClass().getSimpleName();

    protected D mDataBind;
    protected View mRootView;

    public final D onCreateDataBind(LayoutInflater layoutInflater, ViewGroup container,
                                    Bundle savedInstanceState){
        int layoutId = getRootLayoutId();
        // An id of 0 means no layout was given, so inflation is refused before DataBindingUtil is
        // called.
        if (layoutId == 0) {
            throw new RuntimeException("use data bind should setTheRootLayoutId!");
        }
        // Passing false means the container only supplies layout params, and the caller is left to
        // attach the returned root.
        mDataBind = DataBindingUtil.inflate(layoutInflater, layoutId,container,false);
        // A null binding is turned into an explicit error, so mRootView is never read from a
        // missing binding.
        if(mDataBind == null) {
            throw new RuntimeException("use the DataBinding Delegate,the getRootLayoutId should return correctly dataBind layout" +
                    " id !");
        }
        mRootView = mDataBind.getRoot();
        return mDataBind;
    }

    /**
     * 可能为空,当尚未调用 onCreateDataBind 的时候.
     */
    public final View getRootView() {
        return mRootView;
    }
    /**
     * 获取当前的针对View的数据绑定实现.
     */
    public D getDataBind() {
        if(mDataBind == null) {
            throw new IllegalStateException("you cant call this method before onCreateDataBind");
        }
        return mDataBind;
    }
}
