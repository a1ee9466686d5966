package dalvoto.videotomp3.ringtonemaker

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import d3.j_2
import d3.q_2

/** Dialog to select tracks. */
class TrackSelectionDialog : DialogFragment() {
    /**
     * Keyed by renderer index, so keys have gaps where a renderer gets no tab. Adapter positions
     * come from valueAt, which walks keys in ascending order.
     */
    private val tabFragments: SparseArray<TrackSelectionViewFragment>
    /**
     * One track type per tab, appended in the same ascending renderer order as tabFragments keys,
     * so tabTrackTypes[p] matches valueAt(p).
     */
    private val tabTrackTypes: ArrayList<Int>
    private var titleId = 0
    private var onClickListener: DialogInterface.OnClickListener? = null
    private var onDismissListener: DialogInterface.OnDismissListener? = null

    /** Creates a dialog. */
    init {
        tabFragments = SparseArray()
        tabTrackTypes = ArrayList()
        // Retain instance across activity re-creation to prevent losing access to init data.
        retainInstance = true
    }

    /**
     * Must run before the dialog is shown, because both listeners are later used with !!. If no
     * renderer qualifies, the pager has zero pages.
     */
    private fun init(
        titleId: Int,
        mappedTrackInfo: q_2.a_2,
        initialParameters: j_2.c,
        allowAdaptiveSelections: Boolean,
        allowMultipleOverrides: Boolean,
        onClickListener: DialogInterface.OnClickListener?,
        onDismissListener: DialogInterface.OnDismissListener?
    ) {
        this.titleId = titleId
        this.onClickListener = onClickListener
        this.onDismissListener = onDismissListener
        // Indices ascend, which keeps tabFragments keys and tabTrackTypes aligned by position.
        for (rendererIndex in 0 until mappedTrackInfo.a) {
            if (showTabForRenderer(mappedTrackInfo, rendererIndex)) {
                val rendererType = mappedTrackInfo.b[rendererIndex]
                // Only audio renderers get a tab.
                if (rendererType == 1) {
                    val trackGroups = mappedTrackInfo.c[rendererIndex]
                    val trackSelectionViewFragment = TrackSelectionViewFragment()
                    // If k0 holds nothing for this index, the initial override is null and the tab
                    // starts with no override.
                    trackSelectionViewFragment.init(
                        mappedTrackInfo,
                        rendererIndex,
                        initialParameters.l0.get(rendererIndex),
                        initialParameters.k0.get(rendererIndex)?.get(trackGroups),
                        allowAdaptiveSelections,
                        allowMultipleOverrides
                    )
                    tabFragments.put(rendererIndex, trackSelectionViewFragment)
                    tabTrackTypes.add(rendererType)
                }
            }
        }
    }

    /** Returns whether the renderer at the given index is disabled. */
    fun getIsDisabled(rendererIndex: Int): Boolean {
        // Indices without a tab report not disabled.
        val rendererView = tabFragments.get(rendererIndex)
        return rendererView != null && rendererView.isDisabled
    }

    /** Returns the selection overrides of the renderer at the given index. */
    fun getOverrides(rendererIndex: Int): List<j_2.d_2> {
        // Indices without a tab yield an empty list. A tab's list is non-null once its init has
        // run.
        val rendererView = tabFragments.get(rendererIndex)
        return if (rendererView == null) emptyList() else rendererView.overrides!!
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AppCompatDialog(activity, R.style.TrackSelectionDialogTheme)
        val window = dialog.window!!
        window.setBackgroundDrawableResource(R.drawable.custom_border)
        // onResume replaces this size with a centered 300dp square every time the dialog resumes.
        window.setLayout(300, 300)
        if (titleId > 0) {
            dialog.setTitle(titleId)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dialogView =
            inflater.inflate(R.layout.track_selection_dialog, container, false)
        val tabLayout = dialogView.findViewById<TabLayout>(R.id.track_selection_dialog_tab_layout)
        val viewPager =
            dialogView.findViewById<ViewPager>(R.id.track_selection_dialog_view_pager)
        val cancelButton = dialogView.findViewById<Button>(R.id.track_selection_dialog_cancel_button)
        val okButton = dialogView.findViewById<Button>(R.id.track_selection_dialog_ok_button)
        viewPager.adapter = FragmentAdapter(childFragmentManager)
        tabLayout.setupWithViewPager(viewPager)
        // The tab strip is hidden for zero or one tab; a single page is still shown.
        tabLayout.visibility = if (tabFragments.size() <= 1) View.GONE else View.VISIBLE

        cancelButton.setOnClickListener { v: View? ->
            dismiss()
        }

        // The click listener runs before dismiss(), so the selection is applied before the dismiss
        // listener fires.
        okButton.setOnClickListener { v: View? ->
            onClickListener!!.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            dismiss()
        }


        return dialogView
    }

    /**
     * Runs for OK, Cancel and any other dismissal alike, so a dismiss listener must have been
     * supplied through init.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener!!.onDismiss(dialog)
    }

    /**
     * Reapplied on every resume. For example, 300dp at density 2.0 gives a width and height of
     * 600px.
     */
    override fun onResume() {
        super.onResume()
        val dialog: Dialog? = dialog

        val wlp = dialog!!.window!!.attributes
        wlp.width = pxFromDp(context, 300f).toInt()
        wlp.height = pxFromDp(context, 300f).toInt()
        wlp.gravity = Gravity.CENTER

        this.dialog!!.window!!.attributes = wlp
    }

    /**
     * Page p shows the p-th tabFragments value in ascending key order, titled from
     * tabTrackTypes[p].
     */
    inner class FragmentAdapter(fragmentManager: FragmentManager?) :
        FragmentPagerAdapter(
            fragmentManager!!
        ) {
        override fun getCount(): Int {
            return tabFragments.size()
        }

        override fun getItem(position: Int): Fragment {
            return tabFragments.valueAt(position)
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Throws for types other than 1, 2 and 3. Only type 1 tabs are ever created, so that
            // case never reaches here.
            return getTrackTypeString(resources, tabTrackTypes[position])
        }


    }

    /** Fragment to show a track selection in tab of the track selection dialog.  */
    class TrackSelectionViewFragment : Fragment(), TrackSelectionView.TrackSelectionListener {
        /**
         * Set only through init. onCreateView throws a NullPointerException if init was not called
         * first.
         */
        private var mappedTrackInfo: q_2.a_2? = null
        private var rendererIndex = 0


        /** Returns whether the renderer is disabled.  */
        var isDisabled = false

        /** Returns the current selection overrides.  */
        var overrides: List<j_2.d_2>? = null
        private var allowAdaptiveSelections = false
        private var allowMultipleOverrides = false

        /** Creates a track selection view fragment.  */
        init {
            // Retain instance across activity re-creation to prevent losing access to init data.
            retainInstance = true
        }

        /**
         * Initializes the fragment.
         *
         * @param mappedTrackInfo The mapped track info to display.
         * @param rendererIndex The index of the renderer in `mappedTrackInfo` to display.
         * @param initialIsDisabled Whether the renderer should be initially shown as disabled.
         * @param initialOverride The override to apply initially. May be null.
         * @param allowAdaptiveSelections Whether adaptive selections are allowed.
         * @param allowMultipleOverrides Whether tracks from multiple track groups can be selected.
         */
        fun init(
            mappedTrackInfo: q_2.a_2,
            rendererIndex: Int,
            initialIsDisabled: Boolean,
            initialOverride: j_2.d_2?,
            allowAdaptiveSelections: Boolean,
            allowMultipleOverrides: Boolean
        ) {
            this.mappedTrackInfo = mappedTrackInfo
            this.rendererIndex = rendererIndex
            isDisabled = initialIsDisabled
            // Never null after init, which getOverrides and onCreateView rely on.
            overrides =
                if (initialOverride != null) listOf(initialOverride) else listOf()
            this.allowAdaptiveSelections = allowAdaptiveSelections
            this.allowMultipleOverrides = allowMultipleOverrides
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val rootView =
                inflater.inflate(R.layout.m_exo_track_selection_dialog, container, false)
            val trackSelectionView =
                rootView.findViewById<TrackSelectionView>(R.id.exo_track_selection_view)
            // Turning the whole renderer off is reported back through onTrackSelectionChanged as
            // isDisabled.
            trackSelectionView.setShowDisableOption(true)
            trackSelectionView.setAllowMultipleOverrides(allowMultipleOverrides)
            trackSelectionView.setAllowAdaptiveSelections(allowAdaptiveSelections)
            trackSelectionView.init(
                mappedTrackInfo!!,
                rendererIndex,
                isDisabled,
                overrides!!,
                /* trackFormatComparator= */null,  /* listener= */this
            )
            return rootView
        }

        // TrackSelectionListener
        override fun onTrackSelectionChanged(
            isDisabled: Boolean,
            overrides: List<j_2.d_2>
        ) {
            this.isDisabled = isDisabled
            this.overrides = overrides
        }
    }

    companion object {

        /**
         * Returns whether a track selection dialog will have content to display if initialized with the
         * specified track selector in its current state.
         */
        fun willHaveContent(trackSelector: j_2?): Boolean {
            // A null selector or a null c_3 means there is nothing to show.
            val mappedTrackInfo = trackSelector?.c_3
            return mappedTrackInfo != null && willHaveContent(mappedTrackInfo)
        }

        /**
         * Returns whether a track selection dialog will have content to display if initialized with the
         * specified mapped track info.
         */
        fun willHaveContent(mappedTrackInfo: q_2.a_2): Boolean {
            // Returns true as soon as one renderer has track groups of type 1, 2 or 3.
            for (i in 0 until mappedTrackInfo.a) {
                if (showTabForRenderer(mappedTrackInfo, i)) {
                    return true
                }
            }
            return false
        }

        /**
         * Creates a dialog for a given track selector, whose current selection is
         * used to set the dialog's initial state.
         *
         * @param trackSelector The track selector.
         * @param onDismissListener A `DialogInterface.OnDismissListener` to call when the dialog is
         * dismissed.
         */
        fun createForTrackSelector(
            trackSelector: j_2?,
            onDismissListener: DialogInterface.OnDismissListener,
            allowAdaptiveSelections: Boolean
        ): TrackSelectionDialog {
            // Throws if the selector or its c_3 is null. A true result from
            // willHaveContent(trackSelector) rules out both.
            val mappedTrackInfo = trackSelector!!.c_3!!
            val dialog = TrackSelectionDialog()
            val parameters: j_2.c
            // Read while holding trackSelector.d's monitor. This snapshot is also the base of the
            // builder used on OK, and it is not read again at click time.
            synchronized(trackSelector.d) { parameters = trackSelector.h }
            dialog.init(  /* titleId= */
                R.string.track_selection_title, mappedTrackInfo, parameters,  /* allowAdaptiveSelections= */
                allowAdaptiveSelections,  /* allowMultipleOverrides= */
                false, { _, _ -> // For each renderer, clear its overrides, set its disabled flag
                    // and apply the first override chosen in the dialog.
                    val builder = j_2.c.a_2(
                        parameters
                    )
                    // Covers every index, including ones without a tab. Those get their flag
                    // cleared and no override.
                    for (i in 0 until mappedTrackInfo.a) {
                        val selectionOverrides = builder.N
                        val rendererOverrides = selectionOverrides.get(i)
                        // Earlier overrides for this index are dropped, so only the dialog's
                        // choice remains.
                        if (rendererOverrides != null && rendererOverrides.isNotEmpty()) {
                            selectionOverrides.remove(i)
                        }
                        val isDisabled = dialog.getIsDisabled(i)
                        val rendererDisabledFlags = builder.O
                        // A true flag is stored, and false is expressed by deleting the key. Only
                        // entries whose value changes are touched.
                        if (rendererDisabledFlags.get(i) != isDisabled) {
                            if (isDisabled) {
                                rendererDisabledFlags.put(i, true)
                            } else {
                                rendererDisabledFlags.delete(i)
                            }
                        }
                        val overrides = dialog.getOverrides(i)
                        // Only the first override in the list is applied.
                        if (overrides.isNotEmpty()) {
                            builder.g(
                                i, mappedTrackInfo.c[i], overrides[0]
                            )
                        }
                    }
                    // The new parameters are handed to the selector once, after every index is
                    // processed.
                    trackSelector.k(
                        j_2.c(builder)
                    )
                },
                onDismissListener
            )
            return dialog
        }

        /**
         * Returns true if the renderer has at least one track group and is of a type
         * which the built-in tabs can handle.
         */
        private fun showTabForRenderer(
            mappedTrackInfo: q_2.a_2, rendererIndex: Int
        ): Boolean {
            val trackGroupArray = mappedTrackInfo.c[rendererIndex]
            // A renderer with zero track groups never gets a tab.
            if (trackGroupArray.c == 0) {
                return false
            }
            val trackType = mappedTrackInfo.b[rendererIndex]
            return isSupportedTrackType(trackType)
        }

        /** Returns whether a given renderer type (1 audio, 2 video, 3 text) can be displayed by a built-in tab.  */
        private fun isSupportedTrackType(trackType: Int): Boolean {
            return when (trackType) {
                1, 2, 3 -> true
                else -> false
            }
        }

        /** Returns [String] for name of track type.  */
        private fun getTrackTypeString(resources: Resources, trackType: Int): String {
            return when (trackType) {
                1 -> resources.getString(R.string.exo_track_selection_title_audio)
                2 -> resources.getString(R.string.exo_track_selection_title_video)
                3 -> resources.getString(R.string.exo_track_selection_title_text)
                else -> throw IllegalArgumentException()
            }
        }

        fun pxFromDp(context: Context?, dp: Float): Float {
            // Throws if context is null. For example, 300dp at density 1.5 gives 450px.
            val scale = context!!.resources.displayMetrics.density
            return dp * scale
        }
    }
}
