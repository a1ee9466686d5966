/*
 * Shows or hides the two new-file badges, one in the main view and one in the toolbar, from a
 * count of new files.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.view.View
import android.widget.TextView
import dalvoto.videotomp3.ringtonemaker.R

fun ActivityForSelection.showNewFiles(num_new_file: Int) {
    // For example, 3 shows "+3" on both badges, and zero or a negative count hides both with GONE.
    if (num_new_file > 0) {
            findViewById<TextView>(R.id.new_files)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.new_files)?.text = "+" + num_new_file.toString()
            findViewById<TextView>(R.id.new_file_toolbar)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.new_file_toolbar)?.text = "+" + num_new_file.toString()
    } else {
            findViewById<TextView>(R.id.new_files)?.visibility = View.GONE
            findViewById<TextView>(R.id.new_file_toolbar)?.visibility = View.GONE
    }
}
