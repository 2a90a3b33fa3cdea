/*
 * Adapts InterviewMediator to the InterviewController interface: controller calls map onto
 * mediator calls. The mediator reports back through dispatchState, which sends each ViewState to
 * the matching visit method. Those visits turn question and process states into InterviewView
 * calls, so the screen only ever receives text. setView or attachView must run before the first
 * state arrives, because every visit writes to view with no null check.
 */
package com.zenvivo.xcs.client.autointerview;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;
import com.zenvivo.recognize.library.longSpeech.LongSpeechClient;
import com.zenvivo.xcs.client.autointerview.standard.InterviewController;
import com.zenvivo.xcs.client.autointerview.view.InterviewView;
import com.zenvivo.xcs.client.camera.view.CameraCaptureFragment;
import com.zenvivo.xcs.client.fakeinterview.interview.AnswerState;
import com.zenvivo.xcs.client.fakeinterview.interview.DlgState;
import com.zenvivo.xcs.client.fakeinterview.interview.InterviewMediator;
import com.zenvivo.xcs.client.fakeinterview.interview.ProcessViewState;
import com.zenvivo.xcs.client.fakeinterview.interview.QuestionViewState;
import com.zenvivo.xcs.client.fakeinterview.interview.ViewState;
import com.zenvivo.xcs.client.fakeinterview.interview.ViewStateListener;
import com.zenvivo.xcs.client.fakeinterview.interview.ViewStateVisitor;

import java.util.HashMap;
import java.util.Map;

/**
 * The older screens' interview, run by the app's InterviewMediator: their calls go to the
 * mediator, and its view states come back as their InterviewView calls. Those screens name no
 * interview type and show no camera, so the interview runs as practice: each question is asked
 * and timed, and nothing is recorded.
 */
public class AutoInterviewImpl implements InterviewController, ViewStateListener, ViewStateVisitor {

    private final InterviewMediator mediator;

    /**
     * Set by setView or attachView, and read by every visit that updates the screen.
     */
    private InterviewView view;

    /** Order and text of the question on the screen; the mediator repeats it while it is read. */
    private String shownQuestion;

    public AutoInterviewImpl(FragmentActivity activity, Map<String, String> params) {
        // params is copied into a new map, so setting interview_type leaves the caller's map
        // unchanged; any interview_type already in params is replaced by "practice".
        Map<String, Object> configs = new HashMap<>(params);
        configs.put("interview_type", "practice");
        // The mediator gets this object as its state listener, plus a camera fragment from
        // CameraCaptureFragment.FACTORY.
        mediator = new InterviewMediator(this, activity, CameraCaptureFragment.FACTORY.create(), configs);
    }

    @Override
    public void setView(InterviewView view) {
        this.view = view;
    }

    @Override
    public void attachView(InterviewView view) {
        setView(view);
    }

    @Override
    public void init() {
        mediator.prepareInterviewee();
    }

    @Override
    public void start() {
        mediator.startInterview();
    }

    /**
     * The same mediator call as start, under the name the other screen uses.
     */
    @Override
    public void startInterview() {
        mediator.startInterview();
    }

    /** As a tap on the interview screen's button: answer now, or end the answer. */
    @Override
    public void startAnswer() {
        mediator.onNextPressed();
    }

    /**
     * The same as startAnswer: both go to onNextPressed, whose effect depends on the mediator's
     * current phase.
     */
    @Override
    public void next() {
        mediator.onNextPressed();
    }

    @Override
    public double getVolume() {
        // Reads the level from the LongSpeechClient for the application context; the mediator
        // plays no part in it.
        return LongSpeechClient.getInstance(Utils.getApp()).getVolume();
    }

    @Override
    public void resume() {
        mediator.resumeTimers();
    }

    /** Nothing is held for the dialog: resume or release has run when it goes. */
    @Override
    public void onDialogDismissed() {
    }

    @Override
    public void release() {
        mediator.release();
    }

    @Override
    public void dispatchState(ViewState state) {
        // The state's accept calls back the visit overload for its own class, which picks the
        // branch below.
        state.accept(this);
    }

    @Override
    public void visit(QuestionViewState state) {
        // The key joins order and text: order 2 with "Tell me about yourself" gives "2|Tell me
        // about yourself". If the key matches the shown one, nothing is redrawn; a new order or
        // new text redraws both question and progress.
        String question = state.getQuestionOrder() + "|" + state.getQuestion();
        // shownQuestion starts null, so the first question is always shown.
        if (!question.equals(shownQuestion)) {
            shownQuestion = question;
            view.showQuestion(state.getQuestion());
            view.updateProgress(String.valueOf(state.getQuestionOrder()));
        }
    }

    @Override
    public void visit(ProcessViewState state) {
        // Each phase shares its prompt with its greeting (HELLO) counterpart. Times show as
        // elapsed over total, so 12 and 60 show as "12/60".
        switch (state.getState()) {
            case HELLO_ASKING:
            case ASKING:
                view.showNextText("请认真听题");
                break;
            case HELLO_THINKING:
            case ANSWER_THINKING:
                view.showNextText("思考倒计时结束后可以开始做答\n或点击此区域立即开始做答");
                view.showTime(state.getCurrentTime() + "/" + state.getTotalTime());
                break;
            case HELLO_ANSWERING:
            case ANSWERING:
                view.showNextText("点击此区域结束做答");
                view.showTime(state.getCurrentTime() + "/" + state.getTotalTime());
                break;
            case FINISH_INTERVIEW:
                // The report id goes to both showReport and onFinish, because each of the two
                // older screens takes only one of these calls.
                view.showReport(state.getReportId());
                view.onFinish(state.getReportId());
                break;
            // Any other phase leaves the screen as it is.
            default:
                break;
        }
    }

    /** Practice has no three_pass stop, and these screens no dialog for it. */
    @Override
    public void visit(DlgState state) {
    }

    /**
     * Answer states are dropped; these screens show no recording.
     */
    @Override
    public void visit(AnswerState state) {
    }
}
