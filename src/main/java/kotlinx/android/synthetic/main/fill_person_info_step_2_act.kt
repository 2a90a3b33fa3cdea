// The view accessors that the Kotlin Android extensions plug-in made for layout
// fill_person_info_step_2_act (the plug-in is no longer served): one findViewById per view the
// page uses.
package kotlinx.android.synthetic.main.fill_person_info_step_2_act

import android.app.Activity
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.zenvivo.xcs.client.aip08.R

/**
 * The club section is a CheckBox, a LinearLayout and four fields; the work section below has the
 * same shape with six fields.
 */
val Activity.clubCbx: CheckBox get() = findViewById(R.id.clubCbx)
val Activity.clubContll: LinearLayout get() = findViewById(R.id.clubContll)
val Activity.clubExpNameEdit: EditText get() = findViewById(R.id.clubExpNameEdit)
/**
 * The start and end dates are typed TextView, unlike the EditText name and position fields, so
 * callers see only TextView members on them.
 */
val Activity.clubExpTimeStartEdit: TextView get() = findViewById(R.id.clubExpTimeStartEdit)
val Activity.clubExpTimeEndEdit: TextView get() = findViewById(R.id.clubExpTimeEndEdit)
val Activity.clubExpPosEdit: EditText get() = findViewById(R.id.clubExpPosEdit)
val Activity.workCbx: CheckBox get() = findViewById(R.id.workCbx)
val Activity.workContll: LinearLayout get() = findViewById(R.id.workContll)
val Activity.workExpNameEdit: EditText get() = findViewById(R.id.workExpNameEdit)
/**
 * As in the club section, the work dates are typed TextView.
 */
val Activity.workExpStartEdit: TextView get() = findViewById(R.id.workExpStartEdit)
val Activity.workExpEndEdit: TextView get() = findViewById(R.id.workExpEndEdit)
val Activity.workExpFunEdit: EditText get() = findViewById(R.id.workExpFunEdit)
val Activity.workExpPosEdit: EditText get() = findViewById(R.id.workExpPosEdit)
val Activity.workExpDescEdit: EditText get() = findViewById(R.id.workExpDescEdit)
/**
 * Both this getter and the one for fill_person_info_act look up R.id.subBt, so either one finds
 * the subBt of whichever layout the Activity shows.
 */
val Activity.subBt: Button get() = findViewById(R.id.subBt)
