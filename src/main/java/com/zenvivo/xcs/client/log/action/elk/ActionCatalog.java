/*
 * Catalog of the trace points the client logs. Each PageEvent pairs an id string with a Chinese
 * description of one user action or device outcome, and each PageAction pairs two id strings with
 * a page name. ActionStringProvider copies a PageEvent's getPageId() and getPageName() into its
 * dotid and dotid_desc JSON fields, so these strings end up in each record. The constants are
 * plain static fields that callers read directly, and nothing here builds or checks them at run
 * time. Declaration order doesn't follow id order, so check a new id against the whole class; no
 * two non-empty ids here repeat.
 */
package com.zenvivo.xcs.client.log.action.elk;

/**
 * 事件流水记录分类
 */

public class ActionCatalog {

    /**
     * 事件
     */

    // 首页点击进入个人中心：
    public static PageEvent homeEnterPersonalCenter = new PageEvent("11000001","首页点击进入个人中心");

    // 首页选择企业:
    public static PageEvent homeSelectCompany = new PageEvent("11000002","在首页选择企业");

    // 首页点击banner：
    public static PageEvent homeBannerClick = new PageEvent("11000003","首页点击banner");

    // 岗位二级页面岗位选择：
    public static PageEvent jobPositionSelect = new PageEvent("11000004","具体岗位选择");

    // 面试预览界面点击开始面试：
    public static PageEvent interviewPreviewStart = new PageEvent("11000005","面试预览页面-开始面试");

    // 面试预览界面弹窗-接受:
    public static PageEvent interviewPreviewDialogAccept = new PageEvent("11000006","面试预览页面-弹窗-接受");

    // 面试预览界面弹窗-拒绝:
    public static PageEvent interviewPreviewDialogReject = new PageEvent("11000007","面试预览页面-弹窗-拒绝");

    // 跳过寒暄阶段：
    public static PageEvent skipGreetingPhase = new PageEvent("11000009","跳过寒暄阶段");

    // 跳过思考时间：
    public static PageEvent skipThinkingTime = new PageEvent("11000024","跳过思考时间");

    // 提前结束做答：
    public static PageEvent endAnswerEarly = new PageEvent("11000010","提前结束做答");

    // 查看历史报告：
    public static PageEvent viewHistoryReport = new PageEvent("11000011","查看历史报告");

    // 面试页-弹窗-继续上次面试按钮：
    public static PageEvent interviewDialogContinueLast = new PageEvent("11000013","面试页-弹窗-继续上次面试按钮");

    // 面试页-弹窗-取消上次面试按钮：
    public static PageEvent interviewDialogCancelLast = new PageEvent("11000014","面试页-弹窗-取消上次面试按钮");


    // 摄像头权限拒绝：
    public static PageEvent cameraPermissionDenied = new PageEvent("11000016","摄像头权限拒绝");

    // 报告页分享 分享按钮点击：
    public static PageEvent reportShareClick = new PageEvent("11000017","报告页底部点击分享");

    // 个人中心-》分享：
    public static PageEvent personalCenterToShare = new PageEvent("11000018","个人中心页点击进入分享页面");

    // 摄像头权限允许：
    public static PageEvent cameraPermissionGranted = new PageEvent("11000019","摄像头权限允许");

    // 公司大厅未上线提示：
    public static PageEvent companyComingSoon = new PageEvent("11000020","公司开发中近期上线");

    // 分享-保存图片：
    public static PageEvent shareSaveImage = new PageEvent("11000021","分享页点击保存图片");

    // 分享-分享到微信：
    public static PageEvent shareWechat = new PageEvent("11000022","分享页点击微信分享");

    // 分享-分享到QQ：
    public static PageEvent shareQq = new PageEvent("11000023","分享页点击QQ分享");

    //语音识别异常
    public static PageEvent speechRecognitionError = new PageEvent("10319999", "语音识别报错");

    //语音识别为空
    public static PageEvent speechRecognitionEmpty = new PageEvent("10319998", "语音识别为空");

    /**
     * 页面流转
     */


    // 首页进入
    public static PageAction pageHome = new PageAction("11001001", "11002001", "首页");

    // 个人中心
    public static PageAction pagePersonalCenter = new PageAction("11001002", "11002002", "个人中心页");

    // 历史报告
    public static PageAction pageHistoryReport = new PageAction("11001003", "11002003", "历史报告页");

    // 意见反馈
    public static PageAction pageFeedback = new PageAction("11001005", "11002005", "意见反馈页");

    // 面试提示页
    public static PageAction pageInterviewTip = new PageAction("11001007", "11002007", "面试提示页");

    // 面试报告页
    public static PageAction pageInterviewReport = new PageAction("11001008", "11002008", "面试报告页");

    // 岗位选择页
    public static PageAction pageJobSelect = new PageAction("11001009", "11002009", "岗位选择页");

    // 面试引导页
    public static PageAction pageInterviewGuide = new PageAction("11001010", "11002010", "面试引导页");

    // 面试页
    public static PageAction pageInterview = new PageAction("11001011", "11002011", "面试页");

    // 分享页
    public static PageAction pageShare = new PageAction("11001004", "11002004", "分享页");


    /**
     * The exit-dialog answers on the interview page continue the 110000xx sequence from 11000025,
     * right after skipThinkingTime's 11000024.
     */
    public static PageEvent interviewDialogConfirmExit = new PageEvent("11000025", "面试页-弹窗-确定退出当前页面");

    public static PageEvent interviewDialogCancelExit = new PageEvent("11000026", "面试页-弹窗-取消退出当前页面");

    /**
     * The microphone permission outcomes take 11000027 and 11000028, mirroring the camera pair
     * cameraPermissionDenied and cameraPermissionGranted at 11000016 and 11000019.
     */
    public static PageEvent microphonePermissionGranted = new PageEvent("11000027", "麦克风权限允许");

    public static PageEvent microphonePermissionDenied = new PageEvent("11000028", "麦克风权限拒绝");


    /**
     * This is a PageEvent, though its id 11001000 shares the 11001 prefix of the first id in page
     * entries such as pageHome's 11001001.
     */
    public static PageEvent deviceHardwareInfo = new PageEvent("11001000", "设备硬件信息");

    /**
     * The skip-streak dialog, login and report-audio events use a separate 1031000x block,
     * numbered 1 to 5 in declaration order.
     */
    public static PageEvent skipStreakInterruptConfirm = new PageEvent("10310001", "面试页-连续跳过弹窗-中断面试弹窗确认");
    public static PageEvent skipStreakInterruptCancel = new PageEvent("10310002", "面试页-连续跳过弹窗-中断面试弹窗取消");
    public static PageEvent skipStreakOptionClick = new PageEvent("10310003", "面试页-连续跳过弹窗-选项点击");
    public static PageEvent loginButtonClick = new PageEvent("10310004", "登录页-点击登录按钮");
    public static PageEvent reportAudioOperation = new PageEvent("10310005", "报告页-操作音频");

    /**
     * The volume-prompt retry answers sit in the 1032000x block starting at 2; 10320001 appears
     * nowhere in this class.
     */
    public static PageEvent volumeRetryConfirm = new PageEvent("10320002", "麦克风音量提示弹框是否重答-确定");
    public static PageEvent volumeRetryCancel = new PageEvent("10320003", "麦克风音量提示弹框是否重答-取消");

    /**
     * The abandon-interview answers, the debug start and the profile-edit button form the 1033000x
     * block, numbered 1 through 4.
     */
    public static PageEvent abandonInterviewConfirm = new PageEvent("10330001", "放弃正式面试机会-确定");
    public static PageEvent abandonInterviewCancel = new PageEvent("10330002", "放弃正式面试机会-取消");
    public static PageEvent startDebug = new PageEvent("10330003", "开始调试");
    public static PageEvent editProfileButton = new PageEvent("10330004", "修改资料按钮");

    /**
     * As with the earlier page entries, each PageAction's second id equals its first with the
     * fifth digit raised from 1 to 2, e.g. 10331001 and 10332001. Here the blocks are 10331xxx and
     * 10332xxx instead of 11001xxx and 11002xxx.
     */
    public static PageAction pageProfileFill = new PageAction("10331001", "10332001", "资料填写页");
    public static PageAction pageRecruitTab = new PageAction("10331002", "10332002", "招聘tab页面");
    public static PageAction pageInterviewResult = new PageAction("10331003", "10332003", "面试结果页");

    /**
     * The interview feedback exit sits alone in an 11010xxx block.
     */
    public static PageEvent interviewFeedbackExitClick = new PageEvent("11010001", "面试反馈退出点击");

    public static PageAction pageUploadLoading = new PageAction("", "", "上传加载页");
    public static PageEvent uploadNextClick = new PageEvent("", "上传记载页点击下一步");
}
