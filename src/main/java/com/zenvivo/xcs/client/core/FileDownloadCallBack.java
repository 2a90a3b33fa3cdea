/*
 * Receives a download result: file bytes on success, otherwise a TunnelError.
 */
package com.zenvivo.xcs.client.core;

/**
 * 功能简述:文件下载的回调类定义
 * 项目名称:XcsClient-Android
 * 包名:com.zenvivo.xcs.client.core
 *
 */
public interface FileDownloadCallBack {

    void onSuccess(byte[] fileBytes);
    void onFailure(TunnelError error);

}
