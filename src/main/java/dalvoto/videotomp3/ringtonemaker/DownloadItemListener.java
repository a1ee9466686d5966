/*
 * Declares the row-action callbacks of a ringtone list built on AdapterForRingtoneItems. Actions
 * such as download, set, contact and feature pass the row's adapter position, its ViewHolder and,
 * where relevant, the item and its RingtoneItemStatusInfo, so the implementer can update that row.
 */
package dalvoto.videotomp3.ringtonemaker;

import com.tormedor.recording.DataClass.AudioDataClass;

import java.util.ArrayList;
import java.util.List;

import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass;
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo;
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForRingtoneItems;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface  DownloadItemListener {

    public void onDownloadClicked(RingtoneApiDataClass item,int adapterPosition, AdapterForRingtoneItems.ViewHolder holder, RingtoneItemStatusInfo persistedStatusInfo,Integer ringtoneId,int listLen);
    void onSetClicked(int adapterPosition, AdapterForRingtoneItems.ViewHolder holder,int value);
    void loadRingtonePlayerFragment(int adapterPosition);
    void onContactClicked(int adapterPosition, AdapterForRingtoneItems.ViewHolder holder, RingtoneApiDataClass clickedItem, RingtoneItemStatusInfo ringtoneItemStatusInfo,int value);
    public void onFeatureItemClicked(int adapterPosition, int listposition,AdapterForRingtoneItems.ViewHolder holder,RingtoneApiDataClass ringtoneApiDataClass,RingtoneItemStatusInfo ringtoneItemStatusInfo,int value ,boolean isDownload,boolean isSkeltonView );
    /**
     * onComplte is a Kotlin no-argument Function0<Unit>, which Java code runs through invoke().
     */
    void onResetClicked(Integer ringtoneId, Function0<Unit> onComplte);
    void onRingtoneItemClicked(int position, AudioDataClass onItemClick,boolean isNeedLoadMore);

    /**
     * Receives the whole item list and status list along with the clicked position and play state,
     * not a single item.
     */
    void onPlayPauseClicked(int currentList, int currentClickedPos, List<RingtoneApiDataClass> arrayList, ArrayList<RingtoneItemStatusInfo> ringtoneItemStatusInfo , boolean isPlaying);
}
