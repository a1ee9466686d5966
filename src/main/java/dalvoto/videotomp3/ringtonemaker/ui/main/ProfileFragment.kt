/*
 * Inflates the profile layout and, once its view exists, calls back into the hosting activity
 * through LoadViewPagerListener. onAttach stores the activity as that listener, so the call in
 * onViewCreated relies on attachment having happened first.
 */
package dalvoto.videotomp3.ringtonemaker.ui.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import dalvoto.videotomp3.ringtonemaker.R

class ProfileFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
    private var loadViewPagerListener : LoadViewPagerListener?=null

    /**
     * The `as` cast is unchecked: a host activity that does not implement LoadViewPagerListener
     * throws ClassCastException during attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity is expected to implement LoadViewPagerListener
        loadViewPagerListener = activity as LoadViewPagerListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener stays null only if onAttach has not set it; otherwise this reaches the
        // activity on every view creation.
        loadViewPagerListener?.sendListenerToActivity()


    }

    interface LoadViewPagerListener
    {
        fun sendListenerToActivity()
    }

}
