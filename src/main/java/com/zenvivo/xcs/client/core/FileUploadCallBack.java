package com.zenvivo.xcs.client.core;

/**
 * <p/>
 * 功能简述:文件上传请求的回调接口定义
 * 项目名称: XcsClient-Android
 * 包名:com.zenvivo.xcs.client.core
 *
 */
public interface FileUploadCallBack<T> {

    void onSuccess(T data);
    void onFailure(TunnelError error);

}
