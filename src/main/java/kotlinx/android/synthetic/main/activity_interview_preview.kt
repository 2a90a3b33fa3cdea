/*
 * Each getter calls findViewById again on every read, with no cache; the lookup goes through the
 * Activity's window, so it finds a view only after setContentView.
 */
package kotlinx.android.synthetic.main.activity_interview_preview

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.zenvivo.xcs.client.aip08.R

// What Kotlin's Android Extensions made for this layout: its views by id, on the Activity that shows it.

val Activity.btnStartInterview: Button get() = findViewById(R.id.btnStartInterview)
/**
 * On an Activity whose layout lacks the id, the null result fails against the getter's non-null
 * type.
 */
val Activity.tvQuestionAmount: TextView get() = findViewById(R.id.tvQuestionAmount)
val Activity.tvWlanTip: TextView get() = findViewById(R.id.tvWlanTip)
val Activity.tvInterviewTimeCost: TextView get() = findViewById(R.id.tvInterviewTimeCost)
val Activity.tvJobName: TextView get() = findViewById(R.id.tvJobName)
val Activity.tvInterviewTimes: TextView get() = findViewById(R.id.tvInterviewTimes)
val Activity.tvTip: TextView get() = findViewById(R.id.tvTip)
