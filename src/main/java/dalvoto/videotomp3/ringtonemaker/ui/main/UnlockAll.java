/*
 * Callback contract with two methods: one receives category data, item status, an adapter position
 * and an item position to unlock music; the other closes a progress dialog.
 */
package dalvoto.videotomp3.ringtonemaker.ui.main;

import dalvoto.videotomp3.ringtonemaker.CategoryDataClass;
import dalvoto.videotomp3.ringtonemaker.CategorytemStatusInfo;

public interface UnlockAll {

        void unlockAllMusic(CategoryDataClass dataClass, CategorytemStatusInfo statusInfo, int adapterposition, Integer itemposition, CategoryDataClass singleitemDataClass);
        void closeProgressDialog();
    }
