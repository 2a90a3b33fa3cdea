/*
 * Three getters that look up their views by id on each read, typed as the WaveLineView and
 * LottieAnimationView library classes and as a plain TextView.
 */
package kotlinx.android.synthetic.main.micro_detect_voice_act

import android.app.Activity
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.zenvivo.xcs.client.aip08.R
import jaygoo.widget.wlv.WaveLineView

// The views of layout micro_detect_voice_act that its screen names, as Kotlin's Android
// extensions offered them.
val Activity.waveLine: WaveLineView get() = findViewById(R.id.waveLine)
val Activity.tickImg: LottieAnimationView get() = findViewById(R.id.tickImg)
val Activity.recognizeTipTv: TextView get() = findViewById(R.id.recognizeTipTv)
