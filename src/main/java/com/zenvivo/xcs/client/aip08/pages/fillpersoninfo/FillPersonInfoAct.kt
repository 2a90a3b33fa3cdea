/*
 * Shows a form for a user's name, gender, ID card number, phone and email, pre-filled from the
 * PersonInfo passed in through the router. The injected PersonInfo is pushed into a LiveData whose
 * observer copies it into the edit fields and gender buttons. On submit, each field is checked in
 * turn and the first failure stops with a toast. Otherwise a new PersonInfo is sent to the server
 * over the Netty client. A response code of "0" updates the locally held profile and closes the
 * page, while any other code or a transport failure only shows a message.
 */
package com.zenvivo.xcs.client.aip08.pages.fillpersoninfo

import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.zenvivo.xcs.client.BaseActivity
import com.zenvivo.xcs.client.NettyClient
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.aip08.usercontronl.UserController
import com.zenvivo.xcs.client.core.MessageCallBack
import com.zenvivo.xcs.client.core.TunnelError
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog
import com.zenvivo.xcs.client.log.action.elk.PageRecordSubscriber
import com.zenvivo.xcs.client.sockets.message.personinfo.PersonInfo
import com.zenvivo.xcs.client.sockets.message.personinfo.SavePersonInfoReq
import com.zenvivo.xcs.client.sockets.message.personinfo.SavePersonInfoResp
import kotlinx.android.synthetic.main.fill_person_info_act.*
import org.jetbrains.anko.sdk27.coroutines.onClick

@Route(path = "/user/fill_person_info")
class FillPersonInfoAct : BaseActivity() {

    /**
     * Route parameter filled only by the inject call in onCreate, then read by validateMode.
     */
    @Autowired(name = "mode")
    @JvmField
    var mode: String? = null


    /**
     * Defaults to an empty PersonInfo so the form still renders when the caller passes none;
     * injection replaces it.
     */
    @Autowired(name = "personinfo")
    @JvmField
    var personInfo: PersonInfo = PersonInfo()

    /**
     * Carries the profile to the observer registered near the end of onCreate, which fills the
     * form from it.
     */
    private val personInfoLiveData = MutableLiveData<PersonInfo>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before validateMode and before personInfo is published, otherwise both would
        // see only the default values.
        ARouter.getInstance().inject(this)
        // The synthetic view references used below only resolve after this layout is set.
        setContentView(R.layout.fill_person_info_act)

        PageRecordSubscriber.subscribe(this, ActionCatalog.pageProfileFill)
        // 0.初始化
        validateMode()

        // 1. 事件 初始化
        maleBt.onClick {
            // The isSelected flags, not the colours, decide the gender sent on submit; both
            // buttons are updated together so only one is selected.
            maleBt.isSelected = true
            maleBt.setTextColor(Color.parseColor("#4570FD"))
            femaleBt.isSelected = false
            femaleBt.setTextColor(Color.parseColor("#868686"))
        }

        femaleBt.onClick {
            maleBt.isSelected = false
            maleBt.setTextColor(Color.parseColor("#868686"))
            femaleBt.isSelected = true
            femaleBt.setTextColor(Color.parseColor("#4570FD"))
        }
        titleLayout.setOnNavBackClickListener {
            finish()
        }

        subBt.onClick {
            // 校验信息，调用netty接口
            // 检验基本输入
            // 获取姓名
            val name = nameEdit.text.toString()
            if (name.isEmpty()) {
                ToastUtils.showLong("请输入姓名")
                return@onClick
            }
            // 性别
            val gender = when {
                maleBt.isSelected -> {
                    "1"
                }
                femaleBt.isSelected -> {
                    "2"
                }
                else -> "1"
            }
            // 身份证号
            val idCard = idCardEdit.text.toString()
            if (idCard.isEmpty()) {
                ToastUtils.showLong("请输入身份证号码")
                return@onClick
            }
            // Accepts either the 15- or 18-character ID format, and leading or trailing spaces are
            // ignored for this check.
            if (!RegexUtils.isIDCard15(idCard.trimStart().trimEnd()) && !RegexUtils.isIDCard18(idCard.trimStart().trimEnd())) {
                ToastUtils.showLong("请输入正确的身份证号码")
                return@onClick
            }

            // 手机号
            val phone = phoneEdit.text.toString()
            if (phone.isEmpty()) {
                ToastUtils.showLong("请输入手机号")
                return@onClick
            }
            if (!RegexUtils.isMobileExact(phone.trimStart().trimEnd())) {
                ToastUtils.showLong("请输入正确的手机号")
                return@onClick
            }
            // 邮箱
            val email = emailEdit.text.toString()
            if (!RegexUtils.isEmail(email.trimStart().trimEnd())) {
                ToastUtils.showLong("请输入正确的邮箱")
                return@onClick
            }
            // 发送请求
            val ifno = PersonInfo().apply {
                // The user id comes from the current login state, and loginPhone is deliberately
                // left null in the saved record.
                this.userid = UserController.getUserState().userId
                this.loginPhone = null
                this.gender = gender
                this.idCard = idCard
                this.userName = name
                this.phone = phone
                this.email = email
            }
            val req = SavePersonInfoReq(object : MessageCallBack<SavePersonInfoResp> {
                override fun onSuccess(resp: SavePersonInfoResp?) {
                    // Only "0" counts as success; a null response is handled as a failure.
                    if ("0" == resp?.error_code) {
                        // The local profile is refreshed with the values that were sent, not with
                        // data from the response.
                        UserController.getPersonInfo().updateSelf(ifno)
                        delayFinish(500)
                    } else {
                        ToastUtils.showLong(resp?.error_msg)
                    }
                }

                override fun onFailure(error: TunnelError) {
                    ToastUtils.showLong("保存失败,请重试!")
                }
            })
            req.setPersonInfo(ifno)
            NettyClient.sendMessage(req)
        }
        // 监听数据
        personInfoLiveData.observe(this, Observer {

            it ?: return@Observer
            // When no contact phone is stored, the login phone pre-fills the field instead.
            phoneEdit.setText(if (it.phone.isNullOrEmpty()) it.loginPhone else it.phone)
            idCardEdit.setText(it.idCard)
            nameEdit.setText(it.userName)
            emailEdit.setText(it.email)
            when {
                // A missing gender defaults to male, matching the submit default; a value other
                // than empty, "1" or "2" leaves both buttons unchanged.
                it.gender.isNullOrEmpty() || it.gender == "1" -> {
                    maleBt.isSelected = true
                    maleBt.setTextColor(Color.parseColor("#4570FD"))
                    femaleBt.isSelected = false
                    femaleBt.setTextColor(Color.parseColor("#868686"))
                }
                it.gender == "2" -> {
                    maleBt.isSelected = false
                    maleBt.setTextColor(Color.parseColor("#868686"))
                    femaleBt.isSelected = true
                    femaleBt.setTextColor(Color.parseColor("#4570FD"))
                }
            }
        })
        // 设置值
        personInfoLiveData.value = personInfo
    }

    fun validateMode() {
        // Both modes currently share the same layout setup
        when (mode) {
            "edit" -> {
            }
            else -> {
            }
        }
    }

}
