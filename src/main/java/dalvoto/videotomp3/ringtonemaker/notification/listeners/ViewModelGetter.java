/*
 * Lets callers get a RingtoneViewModel from whatever implements this interface.
 */
package dalvoto.videotomp3.ringtonemaker.notification.listeners;

import dalvoto.videotomp3.ringtonemaker.RingtoneViewModel;

public interface ViewModelGetter {

    public RingtoneViewModel getViewModel();
}
