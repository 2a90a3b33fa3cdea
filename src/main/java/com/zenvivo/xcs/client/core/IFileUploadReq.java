/*
 * Contract for an upload request: its destination, a replaceable callback, the response type, and
 * the file as bytes or a path, plus its type.
 */
package com.zenvivo.xcs.client.core;

import com.github.prirotia.proguard.ProguardFree;

/**
 * <p/>
 * 功能简述:所有文件上传请求的顶级接口,提供文件上传请求中所需要提供的最基本的属性
 * 项目名称: XcsClient-Android
 * 包名:com.zenvivo.xcs.client.core
 *
 */
public interface IFileUploadReq<Resp> extends ProguardFree{

    FileUploadCallBack<Resp> callBack();
    Location location();
    void overrideCall(FileUploadCallBack<Resp> callBack);
    //文件上传请求中的返回的泛型
    Class<Resp> respClazz();
    byte[] fileBytes();
    String filePath();
    String fileType();
}
