/*
 * An empty Fragment subclass that adds nothing to Fragment's own behaviour.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import androidx.fragment.app.Fragment

class FavoritesFragmentForAllTab : Fragment()
