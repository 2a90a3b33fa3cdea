/*
 * Reports a page's show and leave moments by observing the lifecycle of the owner it is registered
 * on. On ON_RESUME it marks its page as the static currentPage, remembers the page before as
 * previousPage, and reports with the show time. On ON_STOP it reports again with both show and
 * leave times. The static currentPage is what links one page's record to the next.
 */
package com.zenvivo.xcs.client.log.action.elk;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.github.prirotia.proguard.ProguardFree;

/**
 * 订阅器
 * 订阅Activity的生命周期, 监听Activity前后台切换事件
 *
 */
public class PageRecordSubscriber implements LifecycleObserver {
    public static PageAction currentPage;
    public PageAction previousPage;
    public final PageAction page;
    public Handler handler = new Handler(Looper.getMainLooper());
    public long showTime;
    
    public PageRecordSubscriber(PageAction page) {
        this.page = page;
    }
    
    public static void subscribe(LifecycleOwner owner, PageAction page) {
        owner.getLifecycle().addObserver(new PageRecordSubscriber(page));
    }

    /**
     * The names other screens use for subscribe.
     */
    public static void record(LifecycleOwner owner, PageAction page) {
        subscribe(owner, page);
    }

    public static void register(LifecycleOwner owner, PageAction page) {
        subscribe(owner, page);
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onPageShow(){
        // Must be read before currentPage is overwritten; swapping the two lines would make every
        // page its own predecessor.
        previousPage = currentPage;
        currentPage = page;
        showTime = System.currentTimeMillis();
        // With leaveTime 0 the Extra records onLeave and showTime as "0". A fixed placeholder name
        // is used when no page resumed earlier.
        ActionLogger.reportPageFinish(new PageEvent(page.getShowPageId(), page.getShowPageName()),
                previousPage != null ?
                new Extra(previousPage.getPageName(), showTime, 0L) :
                new Extra("无", showTime, 0L));
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onPageFinish() {
        ActionLogger.reportPageFinish(new PageEvent(page.getLeavePageId(), page.getLeavePageName()),
                previousPage != null ?
                new Extra(previousPage.getPageName(), showTime, System.currentTimeMillis()) :
                new Extra("无", showTime, System.currentTimeMillis()));
    }

    public static class Extra implements ProguardFree{
        public String fromPage;
        public String onShow;
        public String onLeave;
        public String showTime;

        /**
         * The showTime field is a duration. For example, showTime 1000 and leaveTime 4500 give
         * onShow "1000", onLeave "4500" and showTime "3500". Any leaveTime of 0 or less gives "0"
         * for both.
         */
        public Extra(String fromPage, long showTime, long leaveTime) {
            this.fromPage = fromPage;
            this.onShow = String.valueOf(showTime);
            if (leaveTime <= 0){
                this.onLeave = "0";
                this.showTime = "0";
            }else {
                this.onLeave = String.valueOf(leaveTime);
                this.showTime = String.valueOf(leaveTime - showTime);
            }
        }

    }
}
