/*
 * Inflates the floating widget layout. A tap on the settings view plays the move animation on the
 * feature view.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import dalvoto.videotomp3.ringtonemaker.R;

public class AnimTestActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_floating_widget);


        // Each tap loads a fresh Animation and starts it on the feature view, so repeated taps
        // restart the movement from its beginning.
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_animation);
                findViewById(R.id.feature).startAnimation(animation);
            }
        });
    }
}
