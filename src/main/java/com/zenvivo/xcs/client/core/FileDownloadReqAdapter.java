/*
 * Base for download requests that stores the callback; subclasses supply location().
 */
package com.zenvivo.xcs.client.core;

/**
 * 功能简述:文件下载请求基类
 * 项目名称:XcsClient-Android
 * 包名:com.zenvivo.xcs.client.core
 *
 */
public abstract class FileDownloadReqAdapter implements IFileDownloadReq{

    transient FileDownloadCallBack fileDownloadCallBack;

    public FileDownloadReqAdapter(FileDownloadCallBack fileDownloadCallBack) {
        this.fileDownloadCallBack = fileDownloadCallBack;
    }

    @Override
    public FileDownloadCallBack callBack() {
        return fileDownloadCallBack;
    }

    /**
     * Final, so every subclass swaps callbacks the same way; later callBack() calls return the
     * replacement.
     */
    @Override
    public final void overrideCallBack(FileDownloadCallBack fileDownloadCallBack) {
        this.fileDownloadCallBack = fileDownloadCallBack;
    }
}
