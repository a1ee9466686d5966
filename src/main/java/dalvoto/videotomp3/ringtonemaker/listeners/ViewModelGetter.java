/*
 * Contract for any component that can hand out its RingtoneViewModel instance.
 */
package dalvoto.videotomp3.ringtonemaker.listeners;

import dalvoto.videotomp3.ringtonemaker.RingtoneViewModel;

public interface ViewModelGetter {
    RingtoneViewModel getViewModel();
}
