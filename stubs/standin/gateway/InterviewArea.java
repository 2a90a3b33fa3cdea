package standin.gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import standin.tts.SynthesisServer;

/**
 * Part of the gateway stand-in: interviews. Keeps a question bank (text, times, and for recorded
 * questions their audio), the stock phrases read between questions, a script (question ids, the
 * greeting first) per company and job, and each interview the app runs through the dialogue: its
 * step, the answers sent, the user's actions, the face picture. The dialogue moves one step per
 * answer; a formal interview stops after three empty answers in a row with the "three_pass" step
 * and goes on when asked to restart; a known unfinished jobid resumes at its step.
 */
public class InterviewArea {

    /** A question of the bank; recorded ones are served as audio, the others the app speaks. */
    public static final class Question {
        final String text;
        final boolean recorded;
        final String thinkTime;
        final String answerTime;

        Question(String text, boolean recorded, String thinkTime, String answerTime) {
            this.text = text;
            this.recorded = recorded;
            this.thinkTime = thinkTime;
            this.answerTime = answerTime;
        }
    }

    /** One interview, named by its jobid. */
    public static final class Session {
        public final String jobid;
        public final String reportId;
        public final String userId;
        final List<String> script;
        final boolean formal;
        int index;
        int skipped;
        public boolean finished;
        /** Answer texts by problem id, as the dialogue and correctAnswer sent them. */
        public final Map<String, String> answers = new ConcurrentHashMap<>();
        public final Map<String, String> corrected = new ConcurrentHashMap<>();
        public final List<String> actions = Collections.synchronizedList(new ArrayList<>());
        public String picture;

        Session(String jobid, String reportId, String userId, List<String> script, boolean formal) {
            this.jobid = jobid;
            this.reportId = reportId;
            this.userId = userId;
            this.script = script;
            this.formal = formal;
        }

        /** The problem id of the step the interview is at. */
        public String current() {
            return script.get(Math.min(index, script.size() - 1));
        }
    }

    private final GatewayServer gateway;
    private final Map<String, Question> bank = new ConcurrentHashMap<>();
    private final Map<String, String> conjunctions = new ConcurrentHashMap<>();
    private final Map<String, List<String>> scripts = new ConcurrentHashMap<>();
    private final List<String> defaultScript = new ArrayList<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> mbti = new ConcurrentHashMap<>();
    private final AtomicInteger count = new AtomicInteger();

    InterviewArea(GatewayServer gateway) {
        this.gateway = gateway;
        addQuestion("1000", "你好，欢迎参加今天的面试，请先和面试官打个招呼吧。", false, "0", "10");
        addQuestion("-3", "请用一分钟的时间做一个自我介绍。", true, "5", "60");
        addQuestion("1001", "你为什么选择应聘这个岗位？", true, "10", "90");
        addQuestion("1002", "请说说你最大的优点和需要改进的地方。", false, "10", "90");
        conjunctions.put("c1", "好的，");
        conjunctions.put("c2", "下面请听下一题。");
        defaultScript.addAll(Arrays.asList("1000", "-3", "1001", "1002"));
        gateway.route("2000", "/transfer/session/dialogue", this::dialogue);
        gateway.route("2000", "/transfer/itemPool/getQuestion", this::question);
        gateway.route("2000", "/transfer/itemPool/getQuestionVoice", this::questionVoice);
        gateway.route("2000", "/transfer/itemPool/getConjVoice", this::conjunctionVoice);
        gateway.route("2000", "/transfer/itemPool/getVoice", this::voice);
        gateway.route("2000", "/transfer/session/getPopup", this::popup);
        gateway.route("2000", "/transfer/session/correctAnswer", this::correctAnswer);
        gateway.route("2000", "/transfer/hrCms/userAction", this::userAction);
        gateway.route("2000", "/transfer/hrCms/getMbti", this::getMbti);
        gateway.route("3002", "/uploadServer/aip08/saveFile", this::saveFile);
    }

    /** Puts a question in the bank; times are seconds. */
    public void addQuestion(String problemId, String text, boolean recorded, String thinkTime, String answerTime) {
        bank.put(problemId, new Question(text, recorded, thinkTime, answerTime));
    }

    /** The question ids that a company's job asks, the greeting first. */
    public void setScript(String companyId, String postId, String... problemIds) {
        scripts.put(companyId + "|" + postId, Arrays.asList(problemIds));
    }

    public void setMbti(String userId, String type) {
        mbti.put(userId, type);
    }

    /** The interview with this report id, or null. */
    public Session session(String reportId) {
        for (Session session : sessions.values()) {
            if (session.reportId.equals(reportId)) {
                return session;
            }
        }
        return null;
    }

    /** The latest interview of a user, or null. */
    public Session lastSession(String userId) {
        Session last = null;
        for (Session session : sessions.values()) {
            if (session.userId.equals(userId) && (last == null || session.jobid.compareTo(last.jobid) > 0)) {
                last = session;
            }
        }
        return last;
    }

    private synchronized Object dialogue(GatewayServer.Call call) {
        JSONObject param = call.param();
        Session session = sessions.get(String.valueOf(param.getString("jobid")));
        String problemId = param.getString("problem_id");
        if (session == null || session.finished) {
            String n = String.format("%04d", count.incrementAndGet());
            List<String> script = scripts.getOrDefault(param.getString("company_id") + "|" + param.getString("post_id"), defaultScript);
            session = new Session("job" + n, "report" + n, call.userId, script, "0.3".equals(param.getString("server_version")));
            sessions.put(session.jobid, session);
            return step(session, "6");
        }
        if ("-1".equals(problemId) || "restart".equals(param.getString("pass"))) {
            // the app came back to an unfinished interview, or goes on after the three_pass stop
            return step(session, session.index == 0 ? "6" : "7");
        }
        String answer = String.valueOf(param.getString("answer")).trim();
        session.answers.put(problemId, answer);
        session.skipped = session.formal && session.index > 0 && answer.isEmpty() ? session.skipped + 1 : 0;
        session.index++;
        if (session.index >= session.script.size()) {
            session.finished = true;
            return step(session, "2");
        }
        if (session.skipped >= 3) {
            session.skipped = 0;
            return step(session, "8");
        }
        return step(session, session.index == 1 ? "1" : "3");
    }

    private JSONObject step(Session session, String status) {
        String problemId = session.current();
        Question question = bank.get(problemId);
        JSONObject step = new JSONObject();
        step.put("id", "1");
        step.put("jobid", session.jobid);
        step.put("reportId", session.reportId);
        step.put("status", status);
        step.put("orderNo", Math.min(session.index, session.script.size() - 1));
        step.put("problemId", problemId);
        step.put("thinkTime", question.thinkTime);
        step.put("answerTime", question.answerTime);
        step.put("statusMsg", "8".equals(status) ? "您已连续跳过三道题" : "");
        JSONArray conjList = new JSONArray();
        if ("3".equals(status)) {
            for (String id : Arrays.asList("c1", "c2")) {
                JSONObject conj = new JSONObject();
                conj.put("id", id);
                conj.put("cronjStr", conjunctions.get(id));
                conjList.add(conj);
            }
        }
        step.put("conjList", conjList);
        return GatewayServer.ok(step);
    }

    private Object question(GatewayServer.Call call) {
        String problemId = call.param().getString("problem_id");
        Question question = bank.get(String.valueOf(problemId));
        if (question == null) {
            return GatewayServer.fail("1004", "没有该题目");
        }
        JSONObject exData = new JSONObject();
        exData.put("id", "1");
        exData.put("problemId", problemId);
        exData.put("problem", question.text);
        exData.put("source", question.recorded ? "0" : "1");
        return GatewayServer.ok(exData);
    }

    /** A recorded question's audio; none for the others. */
    private Object questionVoice(GatewayServer.Call call) {
        Question question = bank.get(String.valueOf(call.param().getString("problem_id")));
        return question == null || !question.recorded ? null : SynthesisServer.wav(question.text, 0, 50, 100);
    }

    private Object conjunctionVoice(GatewayServer.Call call) {
        StringBuilder phrases = new StringBuilder();
        for (String id : String.valueOf(call.param().getString("conj_ids")).split(",")) {
            if (conjunctions.containsKey(id)) {
                phrases.append(conjunctions.get(id));
            }
        }
        return phrases.length() == 0 ? null : SynthesisServer.wav(phrases.toString(), 0, 50, 100);
    }

    /**
     * The audio of a report's self-introduction (flag introduce_video), spoken from the answer that
     * the dialogue got for that question; the other voices are held files.
     */
    private Object voice(GatewayServer.Call call) {
        JSONObject param = call.param();
        JSONObject map = param.getJSONObject("professionalMap");
        if (!"introduce_video".equals(param.getString("flag")) || map == null) {
            return gateway.files.download(call);
        }
        Session session = session(String.valueOf(map.getString("reportId")));
        return session == null ? null
                : SynthesisServer.wav(session.answers.getOrDefault(String.valueOf(map.getString("problemId")), ""), 0, 50, 100);
    }

    private Object popup(GatewayServer.Call call) {
        Session session = sessions.get(String.valueOf(call.param().getString("jobid")));
        if (session == null || !"three_pass".equals(call.param().getString("type"))) {
            return GatewayServer.fail("1003", "没有该弹窗");
        }
        JSONObject exData = new JSONObject();
        exData.put("id", "1");
        exData.put("jobid", session.jobid);
        exData.put("title", "您已连续跳过三道题，是否中断本次面试？");
        JSONArray buttons = new JSONArray();
        buttons.add(button("1", "1", "中断面试", "interrupt"));
        buttons.add(button("2", "2", "继续面试", "continue"));
        exData.put("buttonList", buttons);
        return GatewayServer.ok(exData);
    }

    private static JSONObject button(String type, String orderNo, String text, String action) {
        JSONObject button = new JSONObject();
        button.put("type", type);
        button.put("orderNo", orderNo);
        button.put("text", text);
        button.put("action", action);
        return button;
    }

    private Object correctAnswer(GatewayServer.Call call) {
        JSONObject param = call.param();
        Session session = sessions.get(String.valueOf(param.getString("jobid")));
        if (session == null || !session.reportId.equals(param.getString("report_id"))) {
            return GatewayServer.fail("1003", "没有该面试");
        }
        session.corrected.put(param.getString("problem_id"), String.valueOf(param.getString("answer")));
        return GatewayServer.ok(null);
    }

    private Object userAction(GatewayServer.Call call) {
        JSONObject param = call.param();
        Session session = session(String.valueOf(param.getString("report_id")));
        if (session == null) {
            return GatewayServer.fail("1003", "没有该面试");
        }
        session.actions.add(param.getString("action") + "@" + param.getString("order_no"));
        return GatewayServer.ok(null);
    }

    private Object getMbti(GatewayServer.Call call) {
        JSONObject exData = new JSONObject();
        exData.put("id", "0");
        exData.put("userid", call.userId);
        exData.put("mbti", mbti.getOrDefault(call.userId, ""));
        return GatewayServer.ok(exData);
    }

    /** The face picture, kept with the other files and named on its report. */
    private Object saveFile(GatewayServer.Call call) {
        JSONObject reply = (JSONObject) gateway.files.upload(call);
        JSONObject map = call.param().getJSONObject("professionalMap");
        Session session = session(map == null ? "" : String.valueOf(map.getString("reportId")));
        if (session != null) {
            session.picture = reply.getJSONObject("ex_data").getString("id");
        }
        return reply;
    }
}
