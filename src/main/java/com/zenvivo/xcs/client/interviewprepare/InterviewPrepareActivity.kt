/*
 * Decides where the user goes before an interview and passes the same six job extras along. After
 * ARouter injects the extras, navigateIfNotFirstEnter reads a stored first-enter flag. On a later
 * visit it forwards at once, to micro_detect for formal interviews or to preview otherwise, and
 * finishes once the route arrives. On the first visit this page stays up, and its button opens the
 * guide for a result. When the guide returns a finish-self result, this page passes that result on
 * to its own caller and then finishes, so the chain of pages closes together.
 */
package com.zenvivo.xcs.client.interviewprepare

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.zenvivo.xcs.client.BaseActivity
import com.zenvivo.xcs.client.aip08.R
import kotlinx.android.synthetic.main.activity_interview_prepare.*

@Route(path = "/interview/prepare", extras = 1)
class InterviewPrepareActivity : BaseActivity() {

    // These lateinit fields are set only by inject in onCreate, and both navigation paths read all
    // four, so inject must run first.
    @Autowired(name = "jobId")
    lateinit var jobId: String

    @Autowired(name = "companyId")
    lateinit var companyId: String

    @Autowired(name = "questionAmount")
    lateinit var questionAmount: String

    @Autowired(name = "interviewType")
    lateinit var interviewType: String

    // This field and surplusTimes default to an empty string, so that value is forwarded if inject
    // leaves the field unset.
    @JvmField
    @Autowired(name = "postName")
    var postName = ""

    @JvmField
    @Autowired(name = "surplusTimes")
    var surplusTimes = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interview_prepare)
        // This must come before navigateIfNotFirstEnter, because forwarding reads the injected
        // fields.
        ARouter.getInstance().inject(this)
        // When the page forwards, the button listener is never set and onCreate stops here.
        if (navigateIfNotFirstEnter()) {
            return
        }

        btnStartInterviewGuide.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The request code matters because it is how onActivityResult tells the guide's
                // answer apart from any other result.
                ARouter.getInstance()
                    .build("/interview/guide")
                    .withString("jobId", jobId)
                    .withString("companyId", companyId)
                    .withString("questionAmount", questionAmount)
                    .withString("interviewType", interviewType)
                    .withString("postName", postName)
                    .withString("surplusTimes", surplusTimes)
                    .withTransition(R.anim.in_from_right, R.anim.stay)
                    .navigation(this@InterviewPrepareActivity,
                        REQUEST_CODE_FINISH_SELF,
                        object : NavigationCallback {
                            override fun onLost(postcard: Postcard?) {
                            }

                            override fun onFound(postcard: Postcard?) {
                            }

                            override fun onInterrupt(postcard: Postcard?) {
                            }

                            override fun onArrival(postcard: Postcard?) {
                                // This page stays behind the guide, so that the guide's
                                // finish-self result reaches onActivityResult and closes it.
                            }
                        })
            }
        })
    }

    // Only an OK result for REQUEST_CODE_FINISH_SELF is handled. The non-null assertions throw if
    // that result carries no intent or no extras. A missing isFinishSelf key reads as false, so
    // nothing happens in that case.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_FINISH_SELF && resultCode == Activity.RESULT_OK) {
            val result = data!!.extras
            val isFinishSelf = result!!.getBoolean("isFinishSelf")
            if (isFinishSelf) {
                val intent = Intent().apply {
                    putExtra("isFinishSelf", true)
                }
                // The same flag is re-sent with RESULT_OK, so the page that opened this one can
                // close itself the same way.
                setResult(Activity.RESULT_OK, intent)
                delayFinish()
            }
        }
    }

    fun navigateIfNotFirstEnter(): Boolean {
        // The flag defaults to true when it was never stored, so a fresh install shows this page.
        // This method only reads the flag.
        val isFirstEnter = SPUtils.getInstance().getBoolean("IS_FIRST_ENTER_INTERVIEW_PAGE", true)
        if (!isFirstEnter) {
            // The string match is exact, so "formal" goes to micro_detect and every other value,
            // including null, goes to preview.
            if ("formal" == interviewType) {
                ARouter.getInstance()
                    .build("/interview/micro_detect")
                    .withString("jobId", jobId)
                    .withString("companyId", companyId)
                    .withString("questionAmount", questionAmount)
                    .withString("interviewType", interviewType)
                    .withString("postName", postName)
                    .withString("surplusTimes", surplusTimes)
                    .withTransition(R.anim.in_from_right, R.anim.stay)
                    .navigation(this@InterviewPrepareActivity, object : NavigationCallback {
                        override fun onLost(postcard: Postcard?) {
                        }

                        override fun onFound(postcard: Postcard?) {
                        }

                        override fun onInterrupt(postcard: Postcard?) {
                        }

                        // This page finishes only after arrival, so it stays on the stack if the
                        // route is lost or interrupted.
                        override fun onArrival(postcard: Postcard?) {
                            delayFinish()
                        }
                    })
            } else {
                ARouter.getInstance()
                    .build("/interview/preview")
                    .withString("jobId", jobId)
                    .withString("companyId", companyId)
                    .withString("questionAmount", questionAmount)
                    .withString("interviewType", interviewType)
                    .withString("postName", postName)
                    .withString("surplusTimes", surplusTimes)
                    .withTransition(R.anim.in_from_right, R.anim.stay)
                    .navigation(this@InterviewPrepareActivity, object : NavigationCallback {
                        override fun onLost(postcard: Postcard?) {
                        }

                        override fun onFound(postcard: Postcard?) {
                        }

                        override fun onInterrupt(postcard: Postcard?) {
                        }

                        override fun onArrival(postcard: Postcard?) {
                            delayFinish()
                        }
                    })
            }
        }
        // It returns true exactly when a forward was started, which tells onCreate to skip the
        // button setup.
        return !isFirstEnter
    }

    companion object {
        /**
         * This private code pairs the guide launch with the check in onActivityResult.
         */
        private const val REQUEST_CODE_FINISH_SELF = 10001
    }
}
