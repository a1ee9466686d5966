// Stand-in for Firebase In-App Messaging's display callbacks implementation under its obfuscated name q5.m_2 (a = the task of the last reported event).
package q5

import com.google.android.gms.tasks.Task
import o5.j_2

class m_2(private val task: Task<Void>?) : j_2 {
    fun a() = task
}
