/*
 * Shows a five-page interview guide in a ViewPager with a row of dot indicators, and leaves for
 * the next interview step once a drag on the last page ends without settling. onCreate must inject
 * the route extras before anything else, and must inflate the pages before the pager and dots are
 * set up, because both read viewList and the navigation reads the injected fields. The page-change
 * listener keeps the dots in step with the selected page. It also tracks whether the pager is
 * settling, which decides when a swipe on the last page counts as leaving. When the next screen
 * arrives, the guide records that it has been seen, returns RESULT_OK with isFinishSelf and calls
 * delayFinish.
 */
package com.zenvivo.xcs.client.interviewguide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.zenvivo.xcs.client.BaseActivity
import com.zenvivo.xcs.client.aip08.AppLogger
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog
import com.zenvivo.xcs.client.log.action.elk.PageRecordSubscriber

/**
 * 用途：面试引导页
 */
@Route(path = "/interview/guide")
class InterviewGuideActivity : BaseActivity() {
    /**
     * Only this class assigns it, in setupViewPager; it stays null until then.
     */
    var viewPager: ViewPager? = null
        private set

    /**
     * The four lateinit parameters have no default. The injector fills each one only when its
     * extra exists, and reading one that was never set throws
     * UninitializedPropertyAccessException. The navigation on the last page reads all four.
     */
    @Autowired(name = "companyId")
    lateinit var companyId: String

    @Autowired(name = "jobId")
    lateinit var jobId: String

    @Autowired(name = "questionAmount")
    lateinit var questionAmount: String

    @Autowired(name = "interviewType")
    lateinit var interviewType: String
    val logTag = "InterviewGuide"

    @JvmField
    @Autowired(name = "postName")
    var postName: String? = ""

    @JvmField
    @Autowired(name = "surplusTimes")
    var surplusTimes: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interview_guide)

        // This must run before anything reads the route fields, since it is what fills them from
        // the intent extras.
        ARouter.getInstance().inject(this)
        inflatePages()
        setupViewPager()
        setupDots()

        // 打点
        PageRecordSubscriber.subscribe(this, ActionCatalog.pageInterviewGuide)
    }

    /**
     * Set once by inflatePages and then read by the pager adapter, setupDots and updateDots; each
     * of them assumes it is already initialised.
     */
    lateinit var viewList: List<View>

    /**
     * 创建页面
     */
    private fun inflatePages() {
        // Inflated with no parent, so each view starts unattached and can later be added to the
        // pager's container by instantiateItem.
        val page1 = LayoutInflater
            .from(this)
            .inflate(R.layout.page_interview_guide1, null)
        val page2 = LayoutInflater
            .from(this)
            .inflate(R.layout.page_interview_guide2, null)
        val page3 = LayoutInflater
            .from(this)
            .inflate(R.layout.page_interview_guide3, null)
        val page4 = LayoutInflater
            .from(this)
            .inflate(R.layout.page_interview_guide4, null)
        val page5 = LayoutInflater
            .from(this)
            .inflate(R.layout.page_interview_guide5, null)
        viewList = listOf(page1, page2, page3, page4, page5)
    }

    /**
     * Doubles as a set-up flag: zero means setupDots has not built the dots yet.
     */
    private var dotContainerWidth = 0

    private fun setupDots() {
        if (dotContainerWidth != 0) {
            // 防止多次创建
            return
        }
        // With the five pages here, dotCount is 4. The inclusive loop below therefore adds five
        // dots, while the container width is four times dp2px(10f).
        val dotCount = viewList.size - 1
        val dotWidth = SizeUtils.dp2px(10f)
        dotContainerWidth = dotWidth * dotCount
        val layoutParams = findViewById<LinearLayout>(R.id.guideDotContainer)
            .layoutParams
        layoutParams.width = dotContainerWidth
        when {
            dotCount >= 0 -> {
                for (i in 0..dotCount) {
                    val dotView = ImageView(this)
                    // Zero width with weight 1 splits the container evenly among the dots, each
                    // also keeping a right margin of SizeUtils.dp2px(4f).
                    val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
                    lp.weight = 1F
                    lp.rightMargin = SizeUtils.dp2px(4f)
                    dotView.layoutParams = lp
                    dotView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    dotView.setImageResource(R.drawable.guide_dots)
                    findViewById<LinearLayout>(R.id.guideDotContainer).addView(dotView)
                }
            }
        }
        // Page 0 is the one shown at start, so its dot starts selected; later changes come from
        // updateDots.
        findViewById<LinearLayout>(R.id.guideDotContainer).getChildAt(0).setSelected(true)
    }


    private fun updateDots(pagePosition: Int) {
        val dotCount = viewList.size - 1
        when {
            dotCount >= 0 -> {
                for (i in 0..dotCount) {
                    // Selects only the dot whose index equals the page position and clears the
                    // rest; the safe call skips any index with no child view.
                    findViewById<LinearLayout>(R.id.guideDotContainer).getChildAt(i)?.setSelected(i == pagePosition)
                }
            }
        }
    }

    /**
     * 设置ViewPager
     */
    private fun setupViewPager() {
        viewPager = findViewById(R.id.vp_guide)
        viewPager?.also {
            // The same five views are reused for the pager's whole life. instantiateItem adds the
            // stored view and returns it as the page key, which is why isViewFromObject can
            // compare by identity, and destroyItem takes the view back out.
            it.adapter = object : PagerAdapter() {
                override fun getCount(): Int {
                    return viewList.size
                }

                override fun isViewFromObject(view: View, `object`: Any): Boolean {
                    return view === `object`
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    container.addView(viewList[position])
                    return viewList[position]
                }

                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    container.removeView(viewList[position])
                }
            }
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                /**
                 * 是否处于松手后的滚动中
                 */
                private var settling = false

                override fun onPageScrollStateChanged(state: Int) {
                    AppLogger.logDebug(logTag, "[onPageScrollStateChanged] state >>>> $state")
                    when (state) {
                        // settling is cleared by each drag and set when the pager starts settling.
                        // This check is therefore true only when a drag ends in idle with no
                        // settle in between, for instance a drag on the last page that has nowhere
                        // to move. Arriving on the last page by a normal swipe settles first and
                        // does not navigate; with five pages the target index is 4.
                        ViewPager.SCROLL_STATE_IDLE ->
                            // 页面达到了稳定的状态

                            viewPager?.also {
                                // 滚动到最后了 && 最后一页 && 不是在滚动中
                                if (it.currentItem == it.adapter!!.count - 1 && !settling) {
                                    // 当前是最后一个item && 用户拖拽操作
                                    // 用户滑动到了最后页面

                                    if ("formal" == interviewType) {
                                        // 正式面试
                                        ARouter.getInstance()
                                            .build("/interview/micro_detect")
                                            .withString("jobId", jobId)
                                            .withString("companyId", companyId)
                                            .withString("questionAmount", questionAmount)
                                            .withString("interviewType", interviewType)
                                            .withString("postName", postName)
                                            .withString("surplusTimes", surplusTimes)
                                            .withTransition(R.anim.in_from_right, R.anim.stay)
                                            .navigation(this@InterviewGuideActivity, object : NavigationCallback {
                                                // Only onArrival acts. If the route is found but
                                                // then lost or interrupted, the guide stays open and
                                                // the first-enter flag keeps its old value.
                                                override fun onFound(postcard: Postcard) {}
                                                override fun onLost(postcard: Postcard) {}
                                                /**
                                                 * 跳转完成
                                                 *
                                                 * @param postcard
                                                 */
                                                override fun onArrival(postcard: Postcard) {
                                                    // 更新是否是第一次进入面试指导页
                                                    SPUtils.getInstance().put("IS_FIRST_ENTER_INTERVIEW_PAGE", false)
                                                    val intent = Intent()
                                                    intent.putExtra("isFinishSelf", true)
                                                    this@InterviewGuideActivity.setResult(Activity.RESULT_OK, intent)
                                                    this@InterviewGuideActivity.delayFinish()
                                                }

                                                /**
                                                 * 被拦截
                                                 *
                                                 * @param postcard
                                                 */
                                                override fun onInterrupt(postcard: Postcard) {}
                                            })
                                    } else {
                                        // Any interviewType other than "formal" goes to the
                                        // preview route, with the same six extras, transition and
                                        // arrival handling as the formal branch.
                                        ARouter
                                            .getInstance()
                                            .build("/interview/preview")
                                            .withString("jobId", jobId)
                                            .withString("companyId", companyId)
                                            .withString("questionAmount", questionAmount)
                                            .withString("interviewType", interviewType)
                                            .withString("postName", postName)
                                            .withString("surplusTimes", surplusTimes)
                                            .withTransition(R.anim.in_from_right, R.anim.stay)
                                            .navigation(this@InterviewGuideActivity, object : NavigationCallback {
                                                override fun onFound(postcard: Postcard) {}
                                                override fun onLost(postcard: Postcard) {}
                                                /**
                                                 * 跳转完成
                                                 *
                                                 * @param postcard
                                                 */
                                                override fun onArrival(postcard: Postcard) {
                                                    // 更新是否是第一次进入面试指导页
                                                    SPUtils.getInstance().put("IS_FIRST_ENTER_INTERVIEW_PAGE", false)
                                                    val intent = Intent()
                                                    intent.putExtra("isFinishSelf", true)
                                                    this@InterviewGuideActivity.setResult(Activity.RESULT_OK, intent)
                                                    this@InterviewGuideActivity.delayFinish()
                                                }

                                                /**
                                                 * 被拦截
                                                 *
                                                 * @param postcard
                                                 */
                                                override fun onInterrupt(postcard: Postcard) {}
                                            })
                                    }
                                }
                            }
                        // A new drag clears settling, so the next idle state is judged by this
                        // gesture alone.
                        ViewPager.SCROLL_STATE_DRAGGING -> {
                            // 用户开始拖拽
                            settling = false
                        }
                        ViewPager.SCROLL_STATE_SETTLING -> // 完成了松手动作  正在向某个方向滚动
                            settling = true
                        else -> {}
                    }
                }

                // This runs on every scroll frame, so it logs many times while the pages move.
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    AppLogger.logDebug(
                        logTag,
                        "[onPageScrolled]  position >>> $position , positionOffset >>> $positionOffset" +
                                " , positionOffsetPixels >>> $positionOffsetPixels"
                    )
                }

                // This is the only place the dots change after setup, and it covers pages reached
                // by swipes and by settles alike.
                override fun onPageSelected(position: Int) {
                    AppLogger.logDebug(logTag, "onPageSelected position >>> $position")
                    updateDots(position)
                }
            })
        }
    }
}
