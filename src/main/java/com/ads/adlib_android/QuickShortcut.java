/*
 * Image view that draws a white, blurred glow of its bitmap's shape over itself while pressed or
 * focused. Both constructors set up the same paint: white, filtered, anti-aliased, with a blur
 * mask. The image is captured when the view is attached, and every change in drawable state
 * triggers a redraw, so the glow follows touch and focus. createStateDrawable builds a state
 * background from normal, focused and pressed bitmaps.
 */
package com.ads.adlib_android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class QuickShortcut extends ImageView{
	
	private Drawable sourceDrawable;
	private Paint paint=new Paint(); 
	
	public QuickShortcut(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		paint.setColor(Color.WHITE); 
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		
		float screenDensity=getContext().getResources().getDisplayMetrics().density;
		// The blur radius is 5 dp in pixels, e.g. 10 px at density 2.0.
		float radius=5f*screenDensity;
		BlurMaskFilter filter=new BlurMaskFilter(radius, Blur.NORMAL);
		paint.setMaskFilter(filter); 
	}

	public QuickShortcut(Context context){
		super(context);
		
		paint.setColor(Color.WHITE); 
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		
		float screenDensity=getContext().getResources().getDisplayMetrics().density;
		float radius=5f*screenDensity;
		BlurMaskFilter filter=new BlurMaskFilter(radius, Blur.NORMAL);
		paint.setMaskFilter(filter); 
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only the drawable present at attach time gets the glow; an image set later is not picked
		// up until the view is attached again.
		sourceDrawable=getDrawable();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		
		if(isPressed() || isFocused()){
			// Non-bitmap drawables get no glow.
			if(sourceDrawable instanceof BitmapDrawable) {  
				Bitmap sourceBitmap=((BitmapDrawable)sourceDrawable).getBitmap();
				// The alpha channel, blurred by the paint's mask filter and later drawn in the
				// paint's white, forms the glow.
				Bitmap brightBitmap=sourceBitmap.extractAlpha(paint, null);
				int cw=getWidth();
				int bw=brightBitmap.getWidth();
				int ch=getHeight();
				int bh=brightBitmap.getHeight();
				// Centered with integer halves: a view 100 px wide and a glow 80 px wide gives x =
				// 10.
				canvas.drawBitmap(brightBitmap, (cw-bw)/2, (ch-bh)/2, paint);
			}  
		}
	}
	@Override
	protected void drawableStateChanged(){
		super.drawableStateChanged();
		
		this.postInvalidate();
	}
	
	/**
	 * Expects at least three bitmaps, in the order normal, focused, pressed; fewer throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static StateListDrawable createStateDrawable(Bitmap ...stateBitmaps) {
		StateListDrawable background =new StateListDrawable();
		BitmapDrawable normalDrawable = new BitmapDrawable(stateBitmaps[0]);
		BitmapDrawable focusedDrawable= new BitmapDrawable(stateBitmaps[1]);
		BitmapDrawable touchedDrawable= new BitmapDrawable(stateBitmaps[2]);
		
		// The first matching state set wins, so pressed is checked before focused and the empty
		// set comes last as the catch-all.
		background.addState(View.PRESSED_ENABLED_STATE_SET, touchedDrawable);
		background.addState(View.ENABLED_FOCUSED_STATE_SET, focusedDrawable);
		background.addState(View.ENABLED_STATE_SET, normalDrawable);
		background.addState(View.FOCUSED_STATE_SET, focusedDrawable);
		background.addState(View.EMPTY_STATE_SET, normalDrawable);
		
		return background;
	}
	
}
