/*
 * Second form page for a person's club or practice experience and work experience: it loads
 * existing records in edit mode, lets the user fill in or skip each section, and saves both
 * sections with one press. In edit mode, loadExperiences sends two get requests. Their callbacks
 * post into the LiveData fields, and observeData copies those values into the inputs, the picker
 * Calendars and the two skip checkboxes. After the visible sections pass their checks, the save
 * button fires a club save and a work save, each an update when a loaded record id exists and an
 * add otherwise. Both answers go through onSaved, which counts them with pendingSaves and, once
 * both have succeeded, closes this page and a preceding FillPersonInfoAct.
 */
package com.zenvivo.xcs.client.aip08.pages.fillpersoninfo

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.zenvivo.xcs.client.BaseActivity
import com.zenvivo.xcs.client.NettyClient
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.core.MessageCallBack
import com.zenvivo.xcs.client.core.TunnelError
import com.zenvivo.xcs.client.sockets.message.SimpleResp
import com.zenvivo.xcs.client.sockets.message.personinfo.AddClubExperiencesReq
import com.zenvivo.xcs.client.sockets.message.personinfo.AddWorkExperiencesReq
import com.zenvivo.xcs.client.sockets.message.personinfo.ClubExperience
import com.zenvivo.xcs.client.sockets.message.personinfo.GetClubExperiencesReq
import com.zenvivo.xcs.client.sockets.message.personinfo.GetClubExperiencesResp
import com.zenvivo.xcs.client.sockets.message.personinfo.GetWorkExperiencesReq
import com.zenvivo.xcs.client.sockets.message.personinfo.GetWorkExperiencesResp
import com.zenvivo.xcs.client.sockets.message.personinfo.UpdateClubExperiencesReq
import com.zenvivo.xcs.client.sockets.message.personinfo.UpdateWorkExperiencesReq
import com.zenvivo.xcs.client.sockets.message.personinfo.WorkExperience
import kotlinx.android.synthetic.main.fill_person_info_step_2_act.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/**
 * 完善信息2 AIP08
 */

@Route(path = "/user/fill_person_info_step_2")
class FillPersonInfoStep2Act : BaseActivity() {

    /**
     * Filled from the route extra "mode" by ARouter.inject in onCreate. Only the value "edit"
     * turns on loading and updating existing records; any other value, or null, makes every save
     * an add.
     */
    @Autowired(name = "mode")
    @JvmField
    var mode: String? = null

    /**
     * Hold the first record of each loaded list. They are written with postValue from network
     * callbacks, and the save methods read them for the record id. They stay empty outside edit
     * mode, or when the loaded list was empty.
     */
    val workExperienceLiveData = MutableLiveData<WorkExperience>()
    val clubExperienceLiveData = MutableLiveData<ClubExperience>()

    /**
     * Status string of each section from the get answers, or PersonInfoCodes.unknownCode when
     * absent. The observers tick a skip checkbox only when this equals
     * PersonInfoCodes.successCode.
     */
    val workStatusData = MutableLiveData<String>()
    val clubStatusData = MutableLiveData<String>()

    /**
     * 社团时间选择范围
     */
    val minDate = Calendar.getInstance()
    /**
     * Left at the moment of creation, so the club pickers cannot go past the current month.
     * minDate is moved to 1 January 1949 in the init below, because Calendar months start at 0.
     */
    val maxDate = Calendar.getInstance()
    /**
     * Preselected picker dates before anything is chosen or loaded: month 0 gives January 2012,
     * and month 6 gives July 2016.
     */
    private val defaultStartDate = Calendar.getInstance()
    private val defaultEndDate = Calendar.getInstance()

    /**
     * These start out as the very same Calendar objects as the defaults, so the init below, which
     * runs after these initializers, still moves them to 2012-01 and 2016-07. They are replaced by
     * new Calendars when a date is picked or a record is loaded, and they only preset the pickers.
     */
    var clubStartDate = defaultStartDate
    var clubEndDate = defaultEndDate

    init {
        minDate.set(1949, 0, 1)
        defaultStartDate.set(2012, 0, 1)
        defaultEndDate.set(2016, 6, 1)
    }

    /**
     * 工作时间选择范围
     */
    val workMinDate = Calendar.getInstance()
    /**
     * Separate objects set to the same values as the club bounds; workMaxDate likewise stays at
     * the creation time.
     */
    val workMaxDate = Calendar.getInstance()
    private val workDefaultStartDate = Calendar.getInstance()
    private val workDefaultEndDate = Calendar.getInstance()

    /**
     * Alias the work defaults in the same way as the club pair, so the init below reaches them
     * too.
     */
    var workStartDate = workDefaultStartDate
    var workEndDate = workDefaultEndDate

    init {
        workMinDate.set(1949, 0, 1)
        workDefaultStartDate.set(2012, 0, 1)
        workDefaultEndDate.set(2016, 6, 1)
    }

    /**
     * Shared by the pickers, to write the field text, and by the observers, to parse loaded dates.
     * Picking March 2015 gives "2015-03", and texts of this kind are what the save requests carry.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM", Locale.getDefault())

    /**
     * Saves of the last press still unanswered; the pages close when the last one succeeds.
     */
    private val pendingSaves = AtomicInteger()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before loadExperiences, which reads mode.
        ARouter.getInstance().inject(this)
        // The synthetic view properties used from here on need this layout to be set first.
        setContentView(R.layout.fill_person_info_step_2_act)

        bindClickListeners()

        observeData()

        loadExperiences()
    }

    /**
     * 绑定点击监听器
     */
    fun bindClickListeners() {
        // 社团-时间选择
        clubExpTimeStartEdit.setOnClickListener {
            // Hides the keyboard so it does not sit over the picker dialog.
            KeyboardUtils.hideSoftInput(this)
            // The picker shows only the year and month columns, with empty unit labels. It is
            // bounded by minDate and maxDate and opens at the last chosen clubStartDate. A
            // selection changes both the Calendar and the field text.
            TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
                clubStartDate = Calendar.getInstance().apply { time = date }
                // The text, not the Calendar, is what the save button sends later.
                clubExpTimeStartEdit.text = dateFormat.format(date)
            })
                    .setLabel("", "", "", "", "", "")
                    .setType(booleanArrayOf(true, true, false, false, false, false))
                    .setTitleText("开始时间")
                    .isDialog(true)
                    .setRangDate(minDate, maxDate)
                    .setDate(clubStartDate)
                    .build()
                    .show()

        }

        clubExpTimeEndEdit.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            // Same picker for the club end date, preset from clubEndDate and bounded like the
            // start picker.
            TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
                clubEndDate = Calendar.getInstance().apply { time = date }
                clubExpTimeEndEdit.text = dateFormat.format(date)
            })
                    .setLabel("", "", "", "", "", "")
                    .setType(booleanArrayOf(true, true, false, false, false, false))
                    .setTitleText("结束时间")
                    .isDialog(true)
                    .setRangDate(minDate, maxDate)
                    .setDate(clubEndDate)
                    .build()
                    .show()
        }

        // 工作-时间选择
        workExpEndEdit.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            // Work pickers use workMinDate and workMaxDate and keep their own Calendars, apart
            // from the club ones.
            TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
                workEndDate = Calendar.getInstance().apply { time = date }
                workExpEndEdit.text = dateFormat.format(date)
            })
                    .setLabel("", "", "", "", "", "")
                    .setType(booleanArrayOf(true, true, false, false, false, false))
                    .setTitleText("结束时间")
                    .isDialog(true)
                    .setRangDate(workMinDate, workMaxDate)
                    .setDate(workEndDate)
                    .build()
                    .show()
        }
        workExpStartEdit.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            // Preset from workStartDate, which the work observer may have replaced with a loaded
            // date.
            TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
                workStartDate = Calendar.getInstance().apply { time = date }
                workExpStartEdit.text = dateFormat.format(date)
            })
                    .setLabel("", "", "", "", "", "")
                    .setType(booleanArrayOf(true, true, false, false, false, false))
                    .setTitleText("开始时间")
                    .isDialog(true)
                    .setRangDate(workMinDate, workMaxDate)
                    .setDate(workStartDate)
                    .build()
                    .show()

        }

        // 无社团实践经历
        clubCbx.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Checked means no club experience: the inputs are hidden and the save button
                // skips their checks. This listener also fires when the status observer sets
                // isChecked.
                clubContll.visibility = View.GONE
            } else {
                clubContll.visibility = View.VISIBLE
            }
        }
        workCbx.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Same toggle for the work section's container.
                workContll.visibility = View.GONE
            } else {
                workContll.visibility = View.VISIBLE
            }
        }

        // 保存按钮
        subBt.onClick {
            // Each section yields one deferred save. Checks run in screen order, and the first
            // empty field shows its toast and ends the press.
            val saveClub: () -> Unit
            if (!clubCbx.isChecked) {
                val clubName = clubExpNameEdit.text.toString()
                if (clubName.isEmpty()) {
                    ToastUtils.showLong("请输入社团/实践单位")
                    return@onClick
                }
                // This local shadows the clubStartDate Calendar property; it holds the "yyyy-MM"
                // text of the field.
                val clubStartDate = clubExpTimeStartEdit.text.toString()
                if (clubStartDate.isEmpty()) {
                    ToastUtils.showLong("请选择开始时间")
                    return@onClick
                }
                val clubEndDate = clubExpTimeEndEdit.text.toString()
                if (clubEndDate.isEmpty()) {
                    ToastUtils.showLong("请选择结束时间")
                    return@onClick
                }
                val clubPos = clubExpPosEdit.text.toString()
                if (clubPos.isEmpty()) {
                    ToastUtils.showLong("请输入职务")
                    return@onClick
                }
                // The club request is sent only once the work fields are checked too, so a press
                // that stops at a work check sends no club record.
                saveClub = { saveClubExperience(clubName, clubPos, clubStartDate, clubEndDate, PersonInfoCodes.maleGender) }
            } else
                saveClub = { saveClubExperience(status = PersonInfoCodes.successCode) }

            // Mirrors the club branch with six required fields. When a box is checked, only status
            // PersonInfoCodes.successCode goes out, with empty strings; that is the same code that
            // ticks the box again when the record is loaded.
            val saveWork: () -> Unit
            if (!workCbx.isChecked) {
                val workName = workExpNameEdit.text.toString()
                if (workName.isEmpty()) {
                    ToastUtils.showLong("请输入公司名称")
                    return@onClick
                }
                val workStartDate = workExpStartEdit.text.toString()
                if (workStartDate.isEmpty()) {
                    ToastUtils.showLong("请选择开始时间")
                    return@onClick
                }
                val workEndDate = workExpEndEdit.text.toString()
                if (workEndDate.isEmpty()) {
                    ToastUtils.showLong("请选择结束时间")
                    return@onClick
                }
                val workFun = workExpFunEdit.text.toString()
                if (workFun.isEmpty()) {
                    ToastUtils.showLong("请输入主要工作任务")
                    return@onClick
                }
                val workPos = workExpPosEdit.text.toString()
                if (workPos.isEmpty()) {
                    ToastUtils.showLong("请输入职位")
                    return@onClick
                }
                val workDesc = workExpDescEdit.text.toString()
                if (workDesc.isEmpty()) {
                    ToastUtils.showLong("请输入工作描述")
                    return@onClick
                }
                saveWork = { saveWorkExperience(workName, workStartDate, workEndDate, workFun, workPos, workDesc, PersonInfoCodes.maleGender) }
            } else
                saveWork = { saveWorkExperience(status = PersonInfoCodes.successCode) }

            // Set before either request is sent, so even an answer that arrives at once counts
            // down from 2 and not from an older value.
            pendingSaves.set(2)
            saveClub()
            saveWork()
        }
    }

    /**
     * Answer to one save. A failure or a rejection is shown and the page stays open with what was
     * typed; once both saves of the press have succeeded, the pages close.
     */
    private fun onSaved(resp: SimpleResp?) {
        // A null resp, from a transport failure, or any error_code other than "0" counts as a
        // failure. The counter keeps its value here, and the next press sets it back to 2.
        if ("0" != resp?.error_code) {
            ToastUtils.showLong(resp?.error_msg ?: "保存失败,请重试!")
            return
        }
        // decrementAndGet is atomic, so when two successes arrive together exactly one of them
        // reaches 0. The first gives 1 and returns; the second gives 0 and goes on.
        if (pendingSaves.decrementAndGet() != 0) {
            return
        }
        // Finishing activities runs on the main thread through runOnUiThread, whichever thread
        // delivered the answer.
        runOnUiThread {
            // 关闭上一步的页面
            val activityList = com.blankj.utilcode.util.ActivityUtils.getActivityList()
            // Closes FillPersonInfoAct only when it is the entry just before the last one in the
            // list; with this page alone there is none.
            val previousActivity = activityList.getOrNull(activityList.size - 2)
            // Any other kind of activity in that slot is left open.
            if (previousActivity is FillPersonInfoAct) {
                previousActivity.finish()
            }

            delayFinish(200)
        }
    }

    /**
     * Sends one club save and hands its answer to onSaved. When the section is skipped it is
     * called with only status, so the text fields go out as empty strings.
     */
    private fun saveClubExperience(
            clubName: String = "",
            clubPos: String = "",
            clubStartDate: String = "",
            clubEndDate: String = "",
            status: String) {
        // Updates only when both edit mode and a loaded record id are present. In edit mode with
        // no record loaded, or before the get answer has arrived, it adds a new record instead.
        if (mode == "edit" && clubExperienceLiveData.value?.clubExperienceId != null) {
            val updateClub = UpdateClubExperiencesReq(object : MessageCallBack<SimpleResp> {
                override fun onSuccess(resp: SimpleResp?) {
                    onSaved(resp)
                }

                override fun onFailure(error: TunnelError?) {
                    // A transport failure reaches onSaved as null, which shows the generic failure
                    // toast.
                    onSaved(null)
                }

            })
            updateClub.clubExperienceId = clubExperienceLiveData.value?.clubExperienceId
            updateClub.clubName = clubName
            updateClub.position = clubPos
            updateClub.startDate = clubStartDate
            updateClub.endDate = clubEndDate
            updateClub.status = status
            NettyClient.sendMessage(updateClub)
        } else {
            val addClub = AddClubExperiencesReq(object : MessageCallBack<SimpleResp> {
                override fun onSuccess(resp: SimpleResp?) {
                    onSaved(resp)
                }

                override fun onFailure(error: TunnelError?) {
                    onSaved(null)
                }

            })
            addClub.clubName = clubName
            addClub.position = clubPos
            addClub.startDate = clubStartDate
            addClub.endDate = clubEndDate
            addClub.status = status
            NettyClient.sendMessage(addClub)
        }
    }

    /**
     * Work counterpart of saveClubExperience. It makes the same update-or-add choice, driven by
     * the loaded work record's id.
     */
    private fun saveWorkExperience(
            workName: String = "",
            workStartDate: String = "",
            workEndDate: String = "",
            workFun: String = "",
            workPos: String = "",
            workDesc: String = "",
            status: String
    ) {
        if (mode == "edit" && workExperienceLiveData.value?.workExperienceId != null) {
            // LiveData.value is a call, so it is read once into a local to get a non-null id
            // through a smart cast.
            val workExperienceId = workExperienceLiveData.value?.workExperienceId
            if (workExperienceId != null) {
                val updateWorkExperiencesReq = UpdateWorkExperiencesReq(object : MessageCallBack<SimpleResp> {
                    override fun onSuccess(resp: SimpleResp?) {
                        onSaved(resp)
                    }

                    override fun onFailure(error: TunnelError?) {
                        onSaved(null)
                    }
                })
                updateWorkExperiencesReq.workExperienceId = workExperienceId
                updateWorkExperiencesReq.companyName = workName
                updateWorkExperiencesReq.startDate = workStartDate
                updateWorkExperiencesReq.endDate = workEndDate
                updateWorkExperiencesReq.function = workFun
                updateWorkExperiencesReq.position = workPos
                updateWorkExperiencesReq.description = workDesc
                updateWorkExperiencesReq.status = status
                NettyClient.sendMessage(updateWorkExperiencesReq)
            }
        } else {
            val addWorkExperiencesReq = AddWorkExperiencesReq(object : MessageCallBack<SimpleResp> {
                override fun onSuccess(resp: SimpleResp?) {
                    onSaved(resp)
                }

                override fun onFailure(error: TunnelError?) {
                    onSaved(null)
                }
            })
            addWorkExperiencesReq.companyName = workName
            addWorkExperiencesReq.startDate = workStartDate
            addWorkExperiencesReq.endDate = workEndDate
            addWorkExperiencesReq.function = workFun
            addWorkExperiencesReq.position = workPos
            addWorkExperiencesReq.description = workDesc
            addWorkExperiencesReq.status = status
            NettyClient.sendMessage(addWorkExperiencesReq)
        }
    }

    /**
     * 加载实践/工作经历
     */
    fun loadExperiences() {
        // Nothing is fetched outside edit mode, so a new entry starts from the default dates with
        // both boxes unchecked.
        if (mode == "edit") {
            val getWork = GetWorkExperiencesReq(object : MessageCallBack<GetWorkExperiencesResp> {
                override fun onSuccess(resp: GetWorkExperiencesResp?) {
                    if ("0" == resp?.error_code) {
                        if (resp?.ex_data?.workList != null) {
                            // Only the first work record is used. An empty list leaves
                            // workExperienceLiveData unset, so a later save adds rather than
                            // updates.
                            val firstOrNull = resp?.ex_data?.workList?.takeIf { (it.size ?: 0) > 0 }?.first()
                            if (firstOrNull != null)
                                workExperienceLiveData.postValue(resp?.ex_data?.workList?.first())
                        }
                    }
                    // Posted whatever the error_code. A null or error answer without a status
                    // therefore posts unknownCode, which unticks the box. postValue accepts calls
                    // from any thread and delivers on the main thread.
                    workStatusData.postValue(resp?.ex_data?.status ?: PersonInfoCodes.unknownCode)
                }

                // A transport failure leaves the form as it is, with no status posted.
                override fun onFailure(error: TunnelError?) {

                }

            })


            val getClub = GetClubExperiencesReq(object : MessageCallBack<GetClubExperiencesResp> {
                override fun onSuccess(resp: GetClubExperiencesResp?) {
                    if ("0" == resp?.error_code) {
                        if (resp?.ex_data?.clubList != null) {
                            val firstOrNull = resp?.ex_data?.clubList?.takeIf { (it.size
                                    ?: 0) > 0 }?.first()
                            if (firstOrNull != null) {
                                // Same first-record rule as the work list; an empty list keeps
                                // club saves as adds.
                                clubExperienceLiveData.postValue(resp?.ex_data?.clubList?.first())
                            }
                        }
                    }
                    // As with work, a missing status posts unknownCode and leaves clubCbx
                    // unchecked.
                    clubStatusData.postValue(resp?.ex_data?.status ?: PersonInfoCodes.unknownCode)
                }

                override fun onFailure(error: TunnelError?) {

                }

            })

            // Both requests go out together, and their answers are handled independently, in
            // whichever order they arrive.
            NettyClient.sendMessage(getClub)
            NettyClient.sendMessage(getWork)
        }
    }

    /**
     * 监听数据变化
     */
    fun observeData() {
        // These observers are tied to this activity's lifecycle, so posted values reach the views
        // only while it is started, and only on the main thread.
        workExperienceLiveData.observe(this, Observer {
            workExpNameEdit.setText(it.companyName)
            workExpFunEdit.setText(it.function)
            workExpPosEdit.setText(it.position)
            workExpDescEdit.setText(it.description)
            // The date fields take the stored text directly, so they show it in whatever form the
            // server sent.
            workExpStartEdit.text = it.startDate
            workExpEndEdit.text = it.endDate
            // A record saved as "no experience" has empty dates; the pickers keep their defaults.
            if (it.startDate.isNullOrEmpty() || it.endDate.isNullOrEmpty()) return@Observer

            val startDate = Calendar.getInstance()
            // parse expects "yyyy-MM" and throws ParseException on any other form. Date.year
            // counts from 1900 and Date.month from 0, as Calendar months do. So "2015-03" gives
            // 115 + 1900 = 2015 and month 2, and the Calendar becomes 1 March 2015.
            val startDateTime = dateFormat.parse(it.startDate)
            startDate.set(startDateTime.year + 1900, startDateTime.month, 1)
            // Only the picker preset changes here; the text set above is what gets saved.
            workStartDate = startDate

            val endDate = Calendar.getInstance()
            val endDateTime = dateFormat.parse(it.endDate)
            endDate.set(endDateTime.year + 1900, endDateTime.month, 1)
            workEndDate = endDate
        })

        clubExperienceLiveData.observe(this, Observer {
            clubExpNameEdit.setText(it.clubName)
            clubExpTimeStartEdit.text = it.startDate
            clubExpTimeEndEdit.text = it.endDate
            clubExpPosEdit.setText(it.position)
            // Empty dates, as in a "no experience" record, leave the pickers at their defaults.
            if (it.startDate.isNullOrEmpty() || it.endDate.isNullOrEmpty()) return@Observer

            // Same conversion as for the work dates, feeding the club pickers.
            val startDate = Calendar.getInstance()
            val startDateTime = dateFormat.parse(it.startDate)
            startDate.set(startDateTime.year + 1900, startDateTime.month, 1)
            clubStartDate = startDate


            val endDate = Calendar.getInstance()
            val endDateTime = dateFormat.parse(it.endDate)
            endDate.set(endDateTime.year + 1900, endDateTime.month, 1)
            clubEndDate = endDate
        })

        // Setting isChecked fires the listener from bindClickListeners, which hides or shows
        // clubContll to match.
        clubStatusData.observe(this, Observer {
            if (it == PersonInfoCodes.successCode) {
                clubCbx.isChecked = true
            } else {
                clubCbx.isChecked = false
            }
        })

        // Likewise drives workContll through the workCbx listener.
        workStatusData.observe(this, Observer {
            if (it == PersonInfoCodes.successCode) {
                workCbx.isChecked = true
            } else {
                workCbx.isChecked = false
            }
        })
    }
}
