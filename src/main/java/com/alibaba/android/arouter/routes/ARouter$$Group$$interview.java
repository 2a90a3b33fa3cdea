/*
 * Registers the nine activity routes of the "interview" group. Most of them share the six String
 * keys companyId, jobId, questionAmount, interviewType, postName and surplusTimes, so a caller can
 * pass one set of values to any of them. A key that is missing from a route's map is not carried
 * over from a Uri's query for that route, and every key is matched with its exact case.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.zenvivo.xcs.client.aip08.pages.facecheck.FaceCheckActivity;
import com.zenvivo.xcs.client.aip08.pages.facecheck.FaceCheckPrepareActivity;
import com.zenvivo.xcs.client.aip08.pages.microdetect.MicroDetectAct;
import com.zenvivo.xcs.client.aip08.pages.microdetect.MicroDetectVoiceAct;
import com.zenvivo.xcs.client.aip08.pages.uploadingpage.UploadingActivity;
import com.zenvivo.xcs.client.fakeinterview.FakeInterviewActN;
import com.zenvivo.xcs.client.interviewguide.InterviewGuideActivity;
import com.zenvivo.xcs.client.interviewprepare.InterviewPrepareActivity;
import com.zenvivo.xcs.client.interviewpreview.InterviewPreviewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of group "interview", in the form ARouter's annotation processor writes; the map names
 * each @Autowired extra with its TypeKind ordinal (3 = int, 8 = String, 11 = object), so that a Uri's query
 * reaches it; the last number is the route's extras.
 */
public class ARouter$$Group$$interview implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // questionAmount and surplusTimes are typed String, not int, so "?questionAmount=5" reaches
    // the activity as the text "5".
    atlas.put("/interview/micro_detect", RouteMeta.build(RouteType.ACTIVITY, MicroDetectAct.class, "/interview/micro_detect", "interview", new HashMap<String, Integer>(){{put("companyId", 8); put("jobId", 8); put("questionAmount", 8); put("interviewType", 8); put("postName", 8); put("surplusTimes", 8); }}, -1, -2147483648));
    // It has the same keys as /interview/micro_detect, so both routes can be reached with one
    // query.
    atlas.put("/interview/micro_detect_voice", RouteMeta.build(RouteType.ACTIVITY, MicroDetectVoiceAct.class, "/interview/micro_detect_voice", "interview", new HashMap<String, Integer>(){{put("companyId", 8); put("jobId", 8); put("questionAmount", 8); put("interviewType", 8); put("postName", 8); put("surplusTimes", 8); }}, -1, -2147483648));
    // This is the only route in this group with extras 1; the others carry Integer.MIN_VALUE. The
    // order of keys in these maps has no effect, as they are HashMaps.
    atlas.put("/interview/prepare", RouteMeta.build(RouteType.ACTIVITY, InterviewPrepareActivity.class, "/interview/prepare", "interview", new HashMap<String, Integer>(){{put("jobId", 8); put("companyId", 8); put("questionAmount", 8); put("interviewType", 8); put("postName", 8); put("surplusTimes", 8); }}, -1, 1));
    atlas.put("/interview/guide", RouteMeta.build(RouteType.ACTIVITY, InterviewGuideActivity.class, "/interview/guide", "interview", new HashMap<String, Integer>(){{put("companyId", 8); put("jobId", 8); put("questionAmount", 8); put("interviewType", 8); put("postName", 8); put("surplusTimes", 8); }}, -1, -2147483648));
    // Adds three keys to the shared six: checkResult, typed int, so "?checkResult=1" becomes the
    // int 1, plus the String paths videoPath and picturePath.
    atlas.put("/interview/preview", RouteMeta.build(RouteType.ACTIVITY, InterviewPreviewActivity.class, "/interview/preview", "interview", new HashMap<String, Integer>(){{put("questionAmount", 8); put("companyId", 8); put("jobId", 8); put("interviewType", 8); put("checkResult", 3); put("videoPath", 8); put("picturePath", 8); put("postName", 8); put("surplusTimes", 8); }}, -1, -2147483648));
    atlas.put("/interview/face_check_prepare", RouteMeta.build(RouteType.ACTIVITY, FaceCheckPrepareActivity.class, "/interview/face_check_prepare", "interview", new HashMap<String, Integer>(){{put("companyId", 8); put("jobId", 8); put("questionAmount", 8); put("interviewType", 8); put("postName", 8); put("surplusTimes", 8); }}, -1, -2147483648));
    atlas.put("/interview/face_check", RouteMeta.build(RouteType.ACTIVITY, FaceCheckActivity.class, "/interview/face_check", "interview", new HashMap<String, Integer>(){{put("companyId", 8); put("jobId", 8); put("questionAmount", 8); put("interviewType", 8); put("postName", 8); put("surplusTimes", 8); }}, -1, -2147483648));
    // extra_obj is typed object, and ARouter passes such a value as JSON text through its
    // SerializationService, which is the Gson service registered in ARouter$$Providers$$app.
    // postName and surplusTimes are not mapped for this route.
    atlas.put("/interview/fakeinterview", RouteMeta.build(RouteType.ACTIVITY, FakeInterviewActN.class, "/interview/fakeinterview", "interview", new HashMap<String, Integer>(){{put("companyId", 8); put("jobId", 8); put("interviewType", 8); put("extra_obj", 11); put("questionAmount", 8); }}, -1, -2147483648));
    // report_id is also mapped by /browser/mbti_test, so both routes can take the same report id
    // from a query.
    atlas.put("/interview/uploading", RouteMeta.build(RouteType.ACTIVITY, UploadingActivity.class, "/interview/uploading", "interview", new HashMap<String, Integer>(){{put("report_id", 8); put("from", 8); }}, -1, -2147483648));
  }
}
