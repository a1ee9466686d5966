/*
 * An ImageView that clips its content to a rounded rectangle. All three constructors call init, so
 * the Path exists before the first draw. On each onDraw it builds a rounded rectangle covering the
 * view's current width and height and clips the canvas to it. It then lets ImageView draw the
 * image inside that clip.
 */
package com.tormedor.recording;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundRectCornerImageView extends ImageView {
    /**
     * The radius is in raw pixels, not dp, so corners look smaller on denser screens.
     */
    private float radius = 8.0f;
    private Path path;
    private RectF rect;

    public RoundRectCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    private void init() {
        this.path = new Path();
    }

    @Override // android.widget.ImageView, android.view.View
    public void onDraw(Canvas canvas) {
        // The rectangle is rebuilt on every draw, so it follows any change in the view's size.
        this.rect = new RectF(0.0f, 0.0f, getWidth(), getHeight());
        // Rebuild the clip from scratch so earlier sizes do not accumulate
        this.path.reset();
        this.path.addRoundRect(this.rect, this.radius, this.radius, Path.Direction.CW);
        // Clipping before super.onDraw keeps the image inside the rounded shape.
        canvas.clipPath(this.path);
        super.onDraw(canvas);
    }
}
