/*
 * Draws a green bar over the left timeLeft / MAX_TIME share of its clip bounds; the connect screen
 * changes timeLeft and invalidates each tick to animate it.
 */
package nu.dratara.locate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {
	public final int MAX_TIME = 11;
	public float timeLeft = 1;	

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.rgb(0, 128, 0));
		
		Rect rect = canvas.getClipBounds();
		// With clip bounds 0 to 220 and timeLeft 5.5, right becomes 110.
		rect.right = (int)((timeLeft / MAX_TIME) * rect.right);
		
		canvas.drawRect(rect, paint);
	}
}
