/*
 * Maps page keys to H5 page addresses and titles, and lets any key's address be overridden by
 * values stored as JSON in shared preferences under "CustomH5UrlCache". The built-in table is
 * filled once in the static block. The first call to getUrl, getPage or saveCustomUrls reads the
 * stored overrides into customUrls, and after that they are checked before the table. All public
 * methods synchronize on the class, so the lazy load and the merge-and-save never interleave.
 */
package com.zenvivo.xcs.client.hybrid.h5;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定义h5的所有page
 */
public class H5UrlConfig {
  /**
   * The two literals differ, so the condition is false and every built-in address is built on the
   * second base.
   */
  private static final String baseUrl =
      "dev".equals("huawei") ? "http://test.interview.example/frontend/interview"
          : "https://interview.example/interview_and";

  private static final String feedbackUrl = baseUrl + "/feedback.html";
  private static final String historyListUrl = baseUrl + "/historyList.html";
  private static final String interviewReportUrl = baseUrl + "/interViewReport.html";
  private static final String reportResultUrl = baseUrl + "/reportResult.html";
  private static final String interviewListUrl = baseUrl + "/interviewList.html";
  private static final String mockInterviewUrl = baseUrl + "/mockInterview.html";
  private static final String ntCheckUrl = baseUrl + "/ntcheck/index.html";

  /**
   * The fields are public and mutable, and getPage rewrites url on the very instance held in
   * pages.
   */
  public static class PageEntry {
    public String name;
    public String url;
    public String title;

    public PageEntry(String name, String url, String title) {
      this.name = name;
      this.url = url;
      this.title = title;
    }
  }

  /**
   * Keys are lowercase page names, and each entry's name repeats its key.
   */
  public static final HashMap<String, PageEntry> pages = new HashMap<>();

  static {
    pages.put("feedback", new PageEntry("feedback", feedbackUrl, "意见反馈页面"));
    pages.put("historylist", new PageEntry("historylist", historyListUrl, "面试记录页面"));
    pages.put("interviewreport", new PageEntry("interviewreport", interviewReportUrl, "模拟面试结果页"));
    pages.put("reportresult", new PageEntry("reportresult", reportResultUrl, "正式面试结果页"));
    pages.put("interviewlist", new PageEntry("interviewlist", interviewListUrl, "招聘tab"));
    pages.put("mockinterview", new PageEntry("mockinterview", mockInterviewUrl, "首页tab"));
    pages.put("ntcheck", new PageEntry("ntcheck", ntCheckUrl, "性格测试"));
  }

  /**
   * Null means either not loaded yet or nothing parsed from preferences; while it stays null, each
   * call reads preferences again.
   */
  private static Map<String, String> customUrls = null;

  /**
   * The order is a stored override for the key, then the built-in entry, then "" for an unknown
   * key. For example, with no override "feedback" gives baseUrl + "/feedback.html"; once
   * saveCustomUrls stores an address for "feedback", that address is returned instead.
   */
  public synchronized static String getUrl(String key) {
    if (customUrls == null) {
      customUrls = GsonUtils.fromJson(SPUtils.getInstance().getString("CustomH5UrlCache"),
          GsonUtils.getMapType(String.class, String.class));
    }

    if (customUrls != null && customUrls.get(key) != null) {
      return customUrls.get(key);
    }

    if (pages.get(key) == null) {
      return "";
    }
    return pages.get(key).url;
  }

  public synchronized static PageEntry getPage(String key) {
    if (customUrls == null) {
      customUrls = GsonUtils.fromJson(SPUtils.getInstance().getString("CustomH5UrlCache"),
          GsonUtils.getMapType(String.class, String.class));
    }

    // An override for a key that has no built-in entry yields null, not a new entry.
    if (customUrls != null && customUrls.get(key) != null) {
      PageEntry entry = pages.get(key);
      if (entry == null) {
        return null;
      }
      // Writes the override into the entry stored in pages, so later direct reads of pages see it
      // too. Calling the synchronized getUrl from here is allowed because the class monitor is
      // reentrant.
      entry.url = getUrl(key);
      return entry;
    }
    return pages.get(key);
  }

  //保存自定义url
  public synchronized static void saveCustomUrls(HashMap<String, String> newUrls) {
    // If nothing was loaded yet, the stored overrides are loaded first, so they are kept; the map
    // starts empty only when none are stored.
    if (customUrls == null) {
      customUrls = GsonUtils.fromJson(SPUtils.getInstance().getString("CustomH5UrlCache"),
          GsonUtils.getMapType(String.class, String.class));
    }
    if (customUrls == null) {
      customUrls = new HashMap<>();
    }

    // Merges the new values: keys in newUrls replace existing overrides, other stored overrides
    // stay, and the whole map is written back as one JSON string.
    for (String key : newUrls.keySet()) {
      customUrls.put(key, newUrls.get(key));
    }
    SPUtils.getInstance().put("CustomH5UrlCache", GsonUtils.toJson(customUrls));
  }

  /**
   * The order follows HashMap iteration, not the order of the static block. Each entry passes
   * through getPage, so any override is applied to it in place.
   */
  public synchronized static List<PageEntry> getAllPages() {
    List<String> keys = new ArrayList<>(pages.keySet());
    List<PageEntry> entries = new ArrayList<>();
    for (int i = 0; i < keys.size(); i++) {
      entries.add(getPage(keys.get(i)));
    }
    return entries;
  }
}
