package kotlinx.android.synthetic.main.activity_interview_prepare

import android.app.Activity
import android.widget.Button
import com.zenvivo.xcs.client.aip08.R

// What Kotlin's Android Extensions made for this layout: its views by id, on the Activity that shows it.

val Activity.btnStartInterviewGuide: Button get() = findViewById(R.id.btnStartInterviewGuide)
