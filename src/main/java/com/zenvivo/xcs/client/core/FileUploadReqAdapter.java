/*
 * Base for upload requests that holds the callback, the file type and one file source, either a
 * path or in-memory bytes; subclasses supply location() and respClazz().
 */
package com.zenvivo.xcs.client.core;

/**
 * <p/>
 * 功能简述:  完成文件上传请求的基本抽象逻辑
 * 项目名称: XcsClient-Android
 * 包名:com.zenvivo.xcs.client.core
 *
 */
public abstract class FileUploadReqAdapter<Resp> implements IFileUploadReq<Resp> {

    /**
     * Each constructor sets only one source, so a request built from a path has null fileContents,
     * and one built from bytes keeps path as "".
     */
    protected transient String path = "";
    protected transient byte[] fileContents = null;
    /**
     * Both constructors overwrite the "data" default, even when they are passed null.
     */
    protected transient String fileType = "data";

    private transient FileUploadCallBack<Resp> fileUploadCallBack;

    public FileUploadReqAdapter(String path, String fileType, FileUploadCallBack<Resp> fileUploadCallBack) {
        this.path = path;
        this.fileUploadCallBack = fileUploadCallBack;
        this.fileType = fileType;
    }

    public FileUploadReqAdapter(byte[] fileContents, String fileType, FileUploadCallBack<Resp> fileUploadCallBack) {
        this.fileContents = fileContents;
        this.fileUploadCallBack = fileUploadCallBack;
        this.fileType = fileType;
    }

    @Override
    public FileUploadCallBack<Resp> callBack() {
        return fileUploadCallBack;
    }

    /**
     * Replaces the callback; callBack() returns the new one afterwards.
     */
    @Override
    public void overrideCall(FileUploadCallBack<Resp> fileUploadCallBack) {
        this.fileUploadCallBack = fileUploadCallBack;
    }

    @Override
    public byte[] fileBytes() {
        return fileContents;
    }

    @Override
    public String filePath() {
        return path;
    }

    @Override
    public String fileType() {
        return fileType;
    }
}
