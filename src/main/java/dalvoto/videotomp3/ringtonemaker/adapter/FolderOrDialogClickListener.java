/*
 * Routes a view click to one of two static handlers, chosen by the kind code fixed at
 * construction. The untyped target and item fields are cast only inside onClick. The caller must
 * pair kind 0 with a Function1 and a FolderDataClass. Any other kind needs an AlertDialog and a
 * RingtonesetActivity. A mismatch shows up only at click time, as a ClassCastException.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.tormedor.recording.voiceChange.FolderDataClass;

import kotlin.jvm.functions.Function1;

import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.RingtonesetActivity;

public final class FolderOrDialogClickListener implements View.OnClickListener {
    // 0 handles a folder click, anything else a dialog button in RingtonesetActivity
    public final int kind;
    public final Object target;
    public final Object item;

    public FolderOrDialogClickListener(int kind, Object target, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object item = this.item;
        Object target = this.target;
        switch (kind) {
            case 0:
                dalvoto.videotomp3.ringtonemaker.adapter.AdapterForFolders.ViewHolder.onFolderClick((Function1) target, (FolderDataClass) item, view);
                return;
            default:
                dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.RingtonesetActivity.onDialogButtonClick((AlertDialog) target, (RingtonesetActivity) item, view);
                return;
        }
    }
}
