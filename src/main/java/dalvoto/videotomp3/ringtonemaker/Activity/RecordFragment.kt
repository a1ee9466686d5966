/*
 * Hosts a two-page ViewPager2 whose page 0 is the fragment built by fromNotification and whose
 * page 1 is a ScreenRecorderActivity. The custom tab views firstTabLayout and secondTabLayout
 * switch pages, and onPageSelected updates their labels. disableBottomSheet and enableBottomSheet
 * hide or show the activity's bottomNav and send the local broadcasts "FIRE_UP_DOWN" and
 * "FIRE_GO". This fragment's own receiver handles those broadcasts by saving a flag, hiding or
 * showing the tabs and locking or unlocking swiping. The receiver lives from onCreate to
 * onDestroy, and onViewCreated reads the arguments and preferences before it builds the pages,
 * because fromNotification depends on them.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tormedor.recording.NewRecorderActivity

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.databinding.FragmentRecordFramentBinding

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class RecordFragment : Fragment(), BottomSheetListener {

    /**
     * The lazy delegate inflates once, so every onCreateView returns the same view tree, and the
     * receiver below reuses it too.
     */
    val binding: FragmentRecordFramentBinding by lazy {
        FragmentRecordFramentBinding.inflate(layoutInflater)
    }
    /**
     * Both flags are set in onViewCreated from the arguments and from the "IS_RECORDING"
     * preferences, before fromNotification reads them.
     */
    var isFromNotificationRecord: Boolean = false
    var recordingstate: Boolean = false

    /**
     * Builds the page 0 fragment. From a notification, it hides the bottom sheet (which also locks
     * the pager through the broadcast), restyles the nav and passes both flags as arguments.
     * Otherwise it returns a fragment with no arguments and restyles the nav only while recording.
     */
    private fun fromNotification(): NewRecorderActivity {
        return if (isFromNotificationRecord) {
            disableBottomSheet()
            handleBottomNav()
            val args = Bundle()
            args.putBoolean("FromNotificationRecord", isFromNotificationRecord)
            args.putBoolean("isRecording", recordingstate)
            NewRecorderActivity().also {
                it.arguments = args
            }
        } else {
            if (recordingstate) {
                handleBottomNav()
            }
            NewRecorderActivity()
        }
    }

    /**
     * Looks the bottom-navigation views up in the host activity; any id missing from that layout
     * returns null and is skipped by the ?. calls.
     */
    private fun handleBottomNav() {
        val home = requireActivity().findViewById<ImageView>(R.id.img_home)
        val iconhome = requireActivity().findViewById<TextView>(R.id.bottom_tv_text)
        val iconrecords = requireActivity().findViewById<TextView>(R.id.bottom_tv_records)
        val iconrecord = requireActivity().findViewById<ImageView>(R.id.bottom_img_voice)
        home?.setImageResource(R.drawable.home_stroke)
        iconrecord?.setImageResource(R.drawable.ic_record_on)
        iconhome?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.bs_clolor
            )
        )
        iconrecords?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.bs_color
            )
        )
    }

    private var currentPage = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * "FIRE_UP_DOWN" stores true under the same key in "APP_PREF_ICHI", hides both tab strips and
     * disables swiping so the page cannot change. "FIRE_GO" reverses all three, and other actions
     * are ignored.
     */
    val broadCastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "FIRE_UP_DOWN" -> {
                    context?.getSharedPreferences("APP_PREF_ICHI", Context.MODE_PRIVATE)
                        ?.edit()?.putBoolean("FIRE_UP_DOWN", true)?.apply()
                    binding.tabLayout.visibility = View.GONE
                    binding.firstTabLayout.visibility = View.GONE
                    binding.viewPager.isUserInputEnabled = false
                }

                "FIRE_GO" -> {
                    context?.getSharedPreferences("APP_PREF_ICHI", Context.MODE_PRIVATE)
                        ?.edit()?.putBoolean("FIRE_UP_DOWN", false)?.apply()
                    binding.tabLayout.visibility = View.VISIBLE
                    binding.firstTabLayout.visibility = View.VISIBLE
                    binding.viewPager.isUserInputEnabled = true
                }
            }
        }
    }

    /**
     * Registers the same receiver once per action, and the single unregisterReceiver in onDestroy
     * removes both registrations.
     */
    private fun registerReceiver() {
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(broadCastReceiver, IntentFilter("FIRE_UP_DOWN"))
        }
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(broadCastReceiver, IntentFilter("FIRE_GO"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerReceiver()
    }

    override fun onDestroy() {
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(broadCastReceiver)
        }
        super.onDestroy()
    }

    /**
     * requireActivity and requireContext throw if the fragment is detached. The broadcast reaches
     * this fragment's receiver as well as any other local receiver for "FIRE_UP_DOWN".
     */
    override fun disableBottomSheet() {
        requireActivity().findViewById<LinearLayout>(com.tormedor.recording.R.id.bottomNav).visibility = View.GONE
        LocalBroadcastManager.getInstance(requireContext())
            .sendBroadcast(Intent("FIRE_UP_DOWN"))
    }

    override fun enableBottomSheet() {
        requireActivity().findViewById<LinearLayout>(com.tormedor.recording.R.id.bottomNav).visibility = View.VISIBLE
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("FIRE_GO"))
    }

    /**
     * FragmentStateAdapter tags its fragments "f" plus the item id, which by default equals the
     * position, so page 1 is found as "f1". If that fragment is not added yet, the instance in
     * viewpagerData is used. Returns "" when no adapter is set or the page is neither type.
     */
    fun getCurrentFragment(file:File?): String {
        val currentItem = binding.viewPager.currentItem
        Log.d("fragmnet_tag", " fragment tag 1 $currentItem")
        var fragment = (binding.viewPager.adapter as? ViewPagerAdapter)?.let { adapter ->
            childFragmentManager.findFragmentByTag("f" + adapter.getItemId(currentItem))
                ?: adapter.viewpagerData.getOrNull(currentItem)?.fragment
        }
        Log.d("fragmnet_tag", " fragment tag 11  $fragment")
        when (fragment) {
            is NewRecorderActivity -> {
                Log.d("fragmnet_tag", " fragment tag 10 ")
                // A file is renamed only on the voice page; the screen page calls renamefile()
                // whether or not a file is given.
                file?.let {
                    fragment.onRenameAudio(it)
                }
                // When fragmentView is not "Saved Detail 2", visible tabs alone give "main
                // recording screen". For example, after "FIRE_GO" any other fragmentView still
                // yields that label.
                return if (fragment.fragmentView == "Saved Detail 2") {
                    "Saved Recording Screen"
                } else if (fragment.fragmentView == "main Screen"||binding.firstTabLayout.visibility ==View.VISIBLE) {
                    "main recording screen"
                }else{
                    "somewhere else"
                }
            }

            is ScreenRecorderActivity -> {
                Log.d("fragmnet_tag", " fragment tag 4 $currentItem")
                fragment.renamefile();
                return if (fragment.fragment == "DeleteShareScreen") {
                    ""
                } else {
                    "Screen Recorder Screen"
                }
            }

            else -> return ""
        }

    }

    /**
     * createFragment returns the instance already built in the list instead of a new one, and the
     * count is the list size, two here.
     */
    class ViewPagerAdapter(
        supportFragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        val viewpagerData: List<ViewPagerData>
    ) : FragmentStateAdapter(supportFragmentManager, lifecycle) {
        override fun createFragment(position: Int): Fragment {
            Log.d("createFragment", "createFragment: $position")
            return viewpagerData[position].fragment
        }

        override fun getItemCount(): Int {
            return viewpagerData.size
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key gives 0 and opens page 0; any other value, including null when context is
        // null, opens page 1 in the coroutine below.
        val fragmentValue =
            context?.getSharedPreferences("APP_PREF_", Context.MODE_PRIVATE)
                ?.getInt("VALUE_FRAGMENT", 0);
        isFromNotificationRecord =
            arguments?.getBoolean("FromNotificationRecord", false) ?: false
        recordingstate =
            requireActivity().getSharedPreferences("IS_RECORDING", Context.MODE_PRIVATE).getBoolean("isRecording", false)
        Log.d("NOTIFICATION_ERROR", " RecordFragment $isFromNotificationRecord and $recordingstate")
        arguments?.getBoolean("FromNotificationClickedRecording", false)
        Log.d("FromNotificationRecord", " FromNotificationRecord on create $isFromNotificationRecord")

        // The list order fixes the page indices that the tab click handlers, onPageSelected and
        // getCurrentFragment rely on.
        val viewpagerData = listOf(
            ViewPagerData(fromNotification(), getString(R.string.voice_recorder)),
            ViewPagerData(
                ScreenRecorderActivity(), getString(R.string.Screen_Recorder)
            )
        )

        binding.viewPager.apply {
            adapter = ViewPagerAdapter(
                childFragmentManager,
                lifecycle,
                viewpagerData
            )
        }

        // configureTab is empty, so the mediator gives the tabs no text; the labels appear in
        // tabText1 and tabText2 instead.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()



        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Position 0 updates tabText1, and every other position updates tabText2.
                if (position == 0) {
                    binding.tabText1.text = viewpagerData[position].name
                } else {
                    binding.tabText2.text = viewpagerData[position].name
                }
            }
        })

        binding.firstTabLayout.setOnClickListener {
            selectFirstPage(this@RecordFragment, it)
        }

        binding.secondTabLayout.setOnClickListener {
            selectSecondPage(this@RecordFragment, it)
        }
        // Open the last used page once the pager has settled
        CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            // View changes must run on the main thread, so the one-second wait happens on IO and
            // the page change after it on Main.
            withContext(Dispatchers.Main) {
                if(fragmentValue == 0)
                {
                    binding.viewPager.currentItem = 0
                }else{
                    binding.viewPager.currentItem = 1

                }
            }
        }
    }
    companion object {
        /**
         * The companion has no instance, so the fragment is passed in to reach its binding.
         */
        private fun selectFirstPage(fragment: RecordFragment, it: View) {
            fragment.binding.viewPager.setCurrentItem(0)
        }

        private fun selectSecondPage(fragment: RecordFragment, it: View) {
            fragment.binding.viewPager.setCurrentItem(1)
        }

        private fun configureTab(tab: TabLayout.Tab, position: Int) {
        }
    }
}
