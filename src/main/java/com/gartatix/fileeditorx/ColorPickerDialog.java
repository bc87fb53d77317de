package com.gartatix.fileeditorx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks a colour from a spectrum: the hue runs from left to right, and from top to bottom the
 * colour goes from white through the full hue to black. The strip below shows the picked colour,
 * which starts as the current one; OK hands it to the listener once.
 */
public class ColorPickerDialog extends AlertDialog
{
	public interface OnColorChangedListener
	{
		void colorChanged(int color);
	}

	/**
	 * width and height are the picker's size in dp; a null title shows the default one.
	 */
	public ColorPickerDialog(Context context,int initColor,String title,int width,int height,final OnColorChangedListener listener)
	{
		super(context);
		final PickerView picker = new PickerView(context,initColor,width,height);
		setTitle(title==null?context.getString(R.string.color_pick):title);
		setView(picker);
		setButton(BUTTON_POSITIVE,context.getString(R.string.ok),new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface p1,int p2){
					listener.colorChanged(picker.color);
				}
			});
	}

	static class PickerView extends View
	{
		int color,width,height,spectrum;
		Paint paint = new Paint();

		PickerView(Context context,int color,int width,int height)
		{
			super(context);
			float density = context.getResources().getDisplayMetrics().density;
			this.color = color;
			this.width = (int)(width*density);
			this.height = (int)(height*density);
			spectrum = this.height*4/5;
		}
		@Override
		protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
		{
			setMeasuredDimension(width,height);
		}
		@Override
		protected void onDraw(Canvas canvas)
		{
			paint.setShader(new LinearGradient(0,0,width,0,new int[]{Color.RED,Color.YELLOW,Color.GREEN,Color.CYAN,Color.BLUE,Color.MAGENTA,Color.RED},null,Shader.TileMode.CLAMP));
			canvas.drawRect(0,0,width,spectrum,paint);
			paint.setShader(new LinearGradient(0,0,0,spectrum,new int[]{Color.WHITE,0x00ffffff,Color.TRANSPARENT,Color.BLACK},new float[]{0,.5f,.5f,1},Shader.TileMode.CLAMP));
			canvas.drawRect(0,0,width,spectrum,paint);
			paint.setShader(null);
			paint.setColor(color);
			canvas.drawRect(0,spectrum,width,height,paint);
		}
		/**
		 * A touch on the spectrum picks the colour computed from its position, e.g. the left edge
		 * halfway down is pure red.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			float x = Math.max(0,Math.min(event.getX(),width));
			float y = Math.max(0,event.getY());
			if(y<=spectrum){
				color = Color.HSVToColor(new float[]{360*x/width,Math.min(1,2*y/spectrum),Math.min(1,2-2*y/spectrum)});
				invalidate();
			}
			return true;
		}
	}
}
