/*
 * Contract for a download request: where to fetch from and a callback that can be replaced.
 */
package com.zenvivo.xcs.client.core;

import com.github.prirotia.proguard.ProguardFree;

/**
 * 功能简述:文件下载请求
 * 项目名称:XcsClient-Android
 * 包名:com.zenvivo.xcs.client.core
 *
 */
public interface IFileDownloadReq extends ProguardFree {

    FileDownloadCallBack callBack();
    Location location();
    void overrideCallBack(FileDownloadCallBack downloadCallBack);

}
