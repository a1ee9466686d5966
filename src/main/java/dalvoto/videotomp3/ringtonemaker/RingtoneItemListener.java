package dalvoto.videotomp3.ringtonemaker;

import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass;
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo;
import dalvoto.videotomp3.ringtonemaker.adapter.AllCategoriesAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Row-action callbacks for a list built on AllCategoriesAdapter. Download, set, contact and
 * feature actions pass the row position and its ViewHolder. Reset takes a Kotlin completion
 * callback, and play/pause carries only indices.
 */
public interface RingtoneItemListener {

    public void onDownloadClicked(RingtoneApiDataClass item,int adapterPosition, AllCategoriesAdapter.ViewHolder holder, RingtoneItemStatusInfo persistedStatusInfo,Integer ringtoneId,int listLen);
    void onSetClicked(int adapterPosition, AllCategoriesAdapter.ViewHolder holder,int value);
    void loadRingtonePlayerFragment(int adapterPosition);
    void onContactClicked(int adapterPosition, AllCategoriesAdapter.ViewHolder holder, RingtoneApiDataClass clickedItem, RingtoneItemStatusInfo ringtoneItemStatusInfo, int value);
    public void onFeatureItemClicked(int adapterPosition, int listposition,AllCategoriesAdapter.ViewHolder holder,RingtoneApiDataClass ringtoneApiDataClass,RingtoneItemStatusInfo ringtoneItemStatusInfo, int value);
    /**
     * onComplte is a Kotlin Function0<Unit>, which Java code runs through invoke().
     */
    void onResetClicked(Integer ringtoneId, Function0<Unit> onComplte);

    /**
     * Unlike the version in DownloadItemListener, receives only the list and position indices,
     * with no lists or play state.
     */
    void onPlayPauseClicked(int currentList, int currentClickedPos);
}
