/*
 * Walks the profile forms against the gateway and HTTP servers started once per class. Each test
 * signs in with its own phone number and signs out afterwards. Pages are opened from the Me tab or
 * built directly, filled by setting view text or turning the date picker wheels, and submitted
 * with subBt. Each test then waits for a toast or for the page to finish, and checks either what
 * the gateway stored or what an edit page reads back. Tests that replace a gateway route put the
 * previous one back in a finally block, so later tests get the normal answers.
 */
package com.zenvivo.xcs.client.aip08.pages.fillpersoninfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.TestScreens.meTab;
import static standin.TestScreens.nextStarted;
import static standin.TestScreens.openMainPage;
import static standin.TestScreens.signIn;
import static standin.TestScreens.signOut;
import static standin.TestScreens.text;
import static standin.TestScreens.toast;
import static standin.TestScreens.views;
import static standin.TestScreens.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.pages.indextab.IndexTabActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.TestServers;
import standin.gateway.GatewayServer;

/**
 * The profile pages: person info (/user/fill_person_info), club and work experience
 * (/user/fill_person_info_step_2), each reached from the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FillPersonInfoTest {

    /**
     * Kept static so tests can read stored users and swap routes on the same server.
     */
    private static GatewayServer gateway;

    @BeforeClass
    public static void startGateway() throws Exception {
        gateway = TestServers.gateway();
        TestServers.http();
    }

    @After
    public void tearDown() {
        // Signing out after every test keeps one test's user from carrying into the next.
        signOut();
    }

    private static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** Opens the date picker of a field, turns its wheels to the year and month, and confirms. */
    private static void pick(Activity page, int field, int year, int month) {
        // Clicking the field opens its picker, which is taken to be the latest shown dialog.
        page.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> all = views(picker.getWindow().getDecorView());
        List<NumberPicker> wheels = new ArrayList<>();
        for (View view : all) {
            if (view instanceof NumberPicker) {
                wheels.add((NumberPicker) view);
            }
        }
        // The picker must have exactly two wheels: index 0 is the year and index 1 the month.
        assertEquals(2, wheels.size());
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        for (View view : all) {
            // Clicks every button labelled 确定, which confirms the wheel values.
            if (view instanceof Button && "确定".contentEquals(((Button) view).getText())) {
                view.performClick();
            }
        }
        // The field then shows the zero-padded form; for example, 2015 and 9 give 2015-09.
        assertEquals(String.format("%d-%02d", year, month), text(page, field));
    }

    private static void fillWork(Activity page) {
        type(page, R.id.workExpNameEdit, "某科技公司");
        // Dates are typed as text, skipping the picker, in the same yyyy-MM form the picker
        // produces.
        type(page, R.id.workExpStartEdit, "2016-07");
        type(page, R.id.workExpEndEdit, "2018-03");
        type(page, R.id.workExpFunEdit, "测试");
        type(page, R.id.workExpPosEdit, "测试工程师");
        type(page, R.id.workExpDescEdit, "功能测试");
    }

    private static FillPersonInfoStep2Act openStep2(Activity from, String mode) {
        // Navigating through the router yields the intent the app would start, which nextStarted()
        // then takes from the started queue.
        ARouter.getInstance().build("/user/fill_person_info_step_2").withString("mode", mode).navigation(from);
        return Robolectric.buildActivity(FillPersonInfoStep2Act.class, nextStarted()).setup().get();
    }

    @Test
    public void profileFormSavesThePersonAndTheMeTabShowsTheSavedName() {
        // A phone number of its own keeps this test's user apart from the other tests' users.
        String phone = "13700000021";
        String userId = signIn(phone);
        meTab(openMainPage()).findViewById(R.id.item_user_info).performClick();
        Intent edit = nextStarted();
        // From the Me tab the person form opens in edit mode, prefilled with the signed-in phone.
        assertEquals("edit", edit.getStringExtra("mode"));
        FillPersonInfoAct form = Robolectric.buildActivity(FillPersonInfoAct.class, edit).setup().get();
        assertEquals(phone, text(form, R.id.phoneEdit));

        type(form, R.id.nameEdit, "张三");
        // The female button is stored as gender 2, as checked below.
        form.findViewById(R.id.femaleBt).performClick();
        type(form, R.id.idCardEdit, "110101199003071234");
        type(form, R.id.emailEdit, "zhangsan");
        // The first submit, with an email lacking @, is refused with the email message and the
        // form stays open.
        form.findViewById(R.id.subBt).performClick();
        waitFor("message", () -> "请输入正确的邮箱".equals(toast()));
        type(form, R.id.emailEdit, "zhangsan@example.com");
        form.findViewById(R.id.subBt).performClick();
        waitFor("saved form closing", form::isFinishing);

        // The gateway's user store shows what the form sent.
        JSONObject person = gateway.users.person(userId);
        assertEquals("张三", person.getString("userName"));
        assertEquals("2", person.getString("gender"));
        assertEquals("110101199003071234", person.getString("idCard"));
        assertEquals("zhangsan@example.com", person.getString("email"));
        // A freshly opened main page shows the saved name once its profile request returns.
        TextView name = meTab(openMainPage()).findViewById(R.id.tvNickName);
        waitFor("saved name", () -> "张三".contentEquals(name.getText()));
    }

    @Test
    public void stepTwoSavesExperiencesWithPickedDatesAndEditingReadsThemBack() {
        signIn("13700000022");
        IndexTabActivity main = openMainPage();
        // item_message on the Me tab opens step two, the experience form.
        meTab(main).findViewById(R.id.item_message).performClick();
        FillPersonInfoStep2Act form = Robolectric.buildActivity(FillPersonInfoStep2Act.class, nextStarted()).setup().get();
        type(form, R.id.clubExpNameEdit, "学生会");
        pick(form, R.id.clubExpTimeStartEdit, 2015, 9);
        pick(form, R.id.clubExpTimeEndEdit, 2016, 6);
        type(form, R.id.clubExpPosEdit, "干事");
        type(form, R.id.workExpNameEdit, "某科技公司");
        pick(form, R.id.workExpStartEdit, 2016, 7);
        pick(form, R.id.workExpEndEdit, 2018, 3);
        type(form, R.id.workExpFunEdit, "测试");
        type(form, R.id.workExpPosEdit, "测试工程师");
        type(form, R.id.workExpDescEdit, "功能测试");
        form.findViewById(R.id.subBt).performClick();
        waitFor("saved form closing", form::isFinishing);

        // Reopening in edit mode reads the saved experiences from the gateway; waitFor runs until
        // the answers fill the fields.
        FillPersonInfoStep2Act edit = openStep2(main, "edit");
        waitFor("club read back", () -> "学生会".equals(text(edit, R.id.clubExpNameEdit)));
        assertEquals("2015-09", text(edit, R.id.clubExpTimeStartEdit));
        assertEquals("2016-06", text(edit, R.id.clubExpTimeEndEdit));
        assertEquals("干事", text(edit, R.id.clubExpPosEdit));
        waitFor("work read back", () -> "某科技公司".equals(text(edit, R.id.workExpNameEdit)));
        assertEquals("2016-07", text(edit, R.id.workExpStartEdit));
        assertEquals("2018-03", text(edit, R.id.workExpEndEdit));
        assertEquals("功能测试", text(edit, R.id.workExpDescEdit));

        // no club and no work experience after all
        edit.findViewById(R.id.clubCbx).performClick();
        edit.findViewById(R.id.workCbx).performClick();
        // Checking clubCbx hides the club fields.
        assertEquals(View.GONE, edit.findViewById(R.id.clubContll).getVisibility());
        edit.findViewById(R.id.subBt).performClick();
        waitFor("saved form closing", edit::isFinishing);

        FillPersonInfoStep2Act none = openStep2(main, "edit");
        CheckBox noClub = none.findViewById(R.id.clubCbx);
        CheckBox noWork = none.findViewById(R.id.workCbx);
        // The saved choice of no experience comes back as both boxes checked and empty name
        // fields.
        waitFor("no experience read back", () -> noClub.isChecked() && noWork.isChecked());
        assertEquals(View.GONE, none.findViewById(R.id.workContll).getVisibility());
        assertTrue(text(none, R.id.clubExpNameEdit).isEmpty());
        assertTrue(text(none, R.id.workExpNameEdit).isEmpty());
    }

    @Test
    public void stepTwoOpenedAloneSendsTheClubOnceAllFieldsAreFilled() {
        signIn("13700000023");
        AtomicInteger clubAdds = new AtomicInteger();
        String place = "/transfer/user/addClubExperiences";
        // route() returns the route it replaces, so add[0] ends up holding the original; the new
        // handler counts each call and forwards it there.
        GatewayServer.Route[] add = new GatewayServer.Route[1];
        add[0] = gateway.route("2000", place, call -> {
            clubAdds.incrementAndGet();
            return add[0].answer(call);
        });
        try {
            // Built without an intent, so no mode extra is passed.
            FillPersonInfoStep2Act form = Robolectric.buildActivity(FillPersonInfoStep2Act.class).setup().get();
            type(form, R.id.clubExpNameEdit, "学生会");
            type(form, R.id.clubExpTimeStartEdit, "2015-09");
            type(form, R.id.clubExpTimeEndEdit, "2016-06");
            type(form, R.id.clubExpPosEdit, "干事");
            form.findViewById(R.id.subBt).performClick();
            // Club fields alone are not enough: the form asks for the company name, and the club
            // must not be sent yet.
            waitFor("message", () -> "请输入公司名称".equals(toast()));
            fillWork(form);
            form.findViewById(R.id.subBt).performClick();
            waitFor("saved form closing", form::isFinishing);
            // The club was added exactly once, on the second submit and not on the refused one.
            assertEquals(1, clubAdds.get());
        } finally {
            // Puts the original route back.
            gateway.route("2000", place, add[0]);
        }
    }

    @Test
    public void rejectedSaveIsShownAndTheFormStaysOpen() {
        signIn("13700000024");
        String place = "/transfer/user/addWorkExperiences";
        // Every work save is answered with failure code 1009 and the message 保存失败.
        GatewayServer.Route add = gateway.route("2000", place, call -> GatewayServer.fail("1009", "保存失败"));
        try {
            FillPersonInfoStep2Act form = Robolectric.buildActivity(FillPersonInfoStep2Act.class).setup().get();
            // No club experience, so only the work experience is sent.
            form.findViewById(R.id.clubCbx).performClick();
            fillWork(form);
            form.findViewById(R.id.subBt).performClick();
            waitFor("message", () -> "保存失败".equals(toast()));
            // Runs the looper one more second to show that the page does not finish later either.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(form.isFinishing());
        } finally {
            gateway.route("2000", place, add);
        }
    }

    @Test
    public void editReadsRecordsOfNoExperienceWithEmptyDates() {
        signIn("13700000025");
        // One record with both ids and empty start and end dates, used in both lists.
        JSONObject empty = new JSONObject();
        empty.put("clubExperienceId", "1");
        empty.put("workExperienceId", "2");
        empty.put("startDate", "");
        empty.put("endDate", "");
        JSONObject none = new JSONObject();
        none.put("status", "0");
        none.put("clubList", new JSONArray().fluentAdd(empty));
        none.put("workList", new JSONArray().fluentAdd(empty));
        // Both read routes answer with the same object: status 0, holding both lists.
        GatewayServer.Route club = gateway.route("2000", "/transfer/user/getClubExperiences", call -> GatewayServer.ok(none));
        GatewayServer.Route work = gateway.route("2000", "/transfer/user/getWorkExperiences", call -> GatewayServer.ok(none));
        try {
            FillPersonInfoStep2Act edit = Robolectric.buildActivity(FillPersonInfoStep2Act.class,
                    new Intent().putExtra("mode", "edit")).setup().get();
            CheckBox noClub = edit.findViewById(R.id.clubCbx);
            CheckBox noWork = edit.findViewById(R.id.workCbx);
            // Records with empty dates are read as no experience, so both boxes end up checked.
            waitFor("no experience read back", () -> noClub.isChecked() && noWork.isChecked());
        } finally {
            gateway.route("2000", "/transfer/user/getClubExperiences", club);
            gateway.route("2000", "/transfer/user/getWorkExperiences", work);
        }
    }
}
