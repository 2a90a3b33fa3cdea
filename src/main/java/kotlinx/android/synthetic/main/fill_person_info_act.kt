// The view accessors that the Kotlin Android extensions plug-in made for layout
// fill_person_info_act (the plug-in is no longer served): one findViewById per view the page uses.
package kotlinx.android.synthetic.main.fill_person_info_act

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.widget.TitleLayout

/**
 * Typed as TitleLayout, so the page can call setOnNavBackClickListener on it without a cast.
 */
val Activity.titleLayout: TitleLayout get() = findViewById(R.id.titleLayout)
val Activity.nameEdit: EditText get() = findViewById(R.id.nameEdit)
val Activity.maleBt: TextView get() = findViewById(R.id.maleBt)
val Activity.femaleBt: TextView get() = findViewById(R.id.femaleBt)
val Activity.idCardEdit: EditText get() = findViewById(R.id.idCardEdit)
val Activity.phoneEdit: EditText get() = findViewById(R.id.phoneEdit)
val Activity.emailEdit: EditText get() = findViewById(R.id.emailEdit)
/**
 * The step-2 accessors declare another Activity.subBt in a different package; the import decides
 * which one a file gets, and importing both makes the name clash.
 */
val Activity.subBt: Button get() = findViewById(R.id.subBt)
