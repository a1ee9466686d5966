/*
 * Shows a two-tab contact ringtone screen: a ViewPager filled by ContactViewPagerAdapter with an
 * "ALL" and a "FAVOURITES" fragment, linked to a TabLayout for the tab titles. The activity
 * implements MyProfileListener, and only changeRingtone does any work: it stores the chosen
 * contact in SelectedContactListDataHolder and opens RingtonesetActivity. Activity results are
 * passed on to both tab fragments. The fromsetTrimActivity extra, read on each resume, decides
 * whether back returns to UpdateActivityForSelection and clears the task or behaves normally.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import dalvoto.videotomp3.ringtonemaker.Activity.BaseParentActivity
import dalvoto.videotomp3.ringtonemaker.Activity.ContactRingtoneDataClass
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.SelectedContactListDataHolder

class UpdatedContactScreenActivity : BaseParentActivity() , MyProfileListener{

    /**
     * Null until the first onResume; onBackPressed compares it with true, so null acts like false.
     */
    var fromSetTrimActivity:Boolean? = null




    private var viewPagerNew: ViewPager? = null
    private var pagerAdapter: ContactViewPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.updated_contact_screen)


        supportActionBar?.hide()

        window?.statusBarColor = resources.getColor(R.color.statuebar)

        viewPagerNew = findViewById(R.id.viewPagercontact)
        val fm: FragmentManager = supportFragmentManager
        // The adapter gets supportFragmentManager, so it builds its two fragment instances once,
        // when it is constructed.
        pagerAdapter = ContactViewPagerAdapter(this,fm)
        viewPagerNew?.adapter = pagerAdapter


        loadBannerAd()

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // This is the same pager as viewPagerNew, looked up again; setupWithViewPager takes the
        // tab labels from getPageTitle.
        val viewPager = findViewById<ViewPager>(R.id.viewPagercontact)
        tabLayout.setupWithViewPager(viewPager)


        viewPagerNew?.addOnPageChangeListener( object :ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })




        findViewById<ImageView>(R.id.pressedBack_music_viewpager).setOnClickListener { onBackPressed() }

    }

    override fun changeRingtone(item: ContactDataClass) {
        CoroutineScope(Dispatchers.IO).launch {

            // The holder receives a one-element list holding only this contact, stored before
            // RingtonesetActivity is launched.
            val crdc  = item.toContactRingtoneDataClass()
            val list = ArrayList<ContactRingtoneDataClass>()
            list.add(crdc)
            SelectedContactListDataHolder.setNewValues(list)

            startActivity(Intent(this@UpdatedContactScreenActivity  , RingtonesetActivity::class.java))

        }
    }

    /**
     * These callbacks, like resetRingtone below, have empty bodies, so calls to them do nothing on
     * this screen.
     */
    override fun editClick() {

    }

    override fun openContact() {

    }

    override fun openSetting() {

    }

    override fun resetRingtone(item: ContactDataClass) {

    }

    override fun onResume() {
        super.onResume()

        // Read again on every resume from the launching intent; it defaults to false when the
        // extra is absent.
        fromSetTrimActivity  = intent.getBooleanExtra("fromsetTrimActivity" , false)

    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both tab fragments attached to the fragment manager get every result and must
        // check requestCode itself.
        supportFragmentManager.fragments.filter { it is ContactUpdateFragment || it is FavoritesFragmentForAllTab }.forEach {

         it.onActivityResult(requestCode , resultCode  ,data )
        }
    }

    override fun onBackPressed() {

        // When true, it opens UpdateActivityForSelection, and finishAffinity closes this activity
        // together with those below it in the task; false or null falls through to normal back
        // handling.
        if (fromSetTrimActivity==true){
            startActivity(Intent(this , UpdateActivityForSelection::class.java))
            finishAffinity()
        }else
        super.onBackPressed()
    }
}


/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible tab's fragment reach RESUMED, while
 * the other stays STARTED.
 */
class ContactViewPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

  /**
   * The instances are created eagerly, and getItem hands back these same objects, so position 0 is
   * ContactUpdateFragment and position 1 is FavoritesFragmentForAllTab.
   */
  public  val fragments = listOf(
        ContactUpdateFragment(),
        FavoritesFragmentForAllTab()

    )
    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * Titles follow the order of fragments; "Unknown" is only returned for positions outside 0 to
     * 1, which a count of 2 never requests.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> "ALL"
            1 -> "FAVOURITES"
            else -> "Unknown"
        }
    }
}

interface MyProfileListener{
    fun editClick()
    fun changeRingtone(item: ContactDataClass)
    fun openContact()

    fun openSetting()

    fun resetRingtone(item: ContactDataClass)
}
