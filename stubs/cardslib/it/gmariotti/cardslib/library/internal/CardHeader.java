/*
 * Stand-in for the cards library's CardHeader (no registry here serves that library): an inner
 * layout and an optional "other" button with its drawable and click listener.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {

	public interface OnClickCardHeaderOtherButtonListener {
		void onButtonItemClick(Card card, View view);
	}

	final int innerLayout;
	boolean otherButtonVisible;
	int otherButtonDrawable;
	OnClickCardHeaderOtherButtonListener otherButtonListener;

	public CardHeader(Context context, int innerLayout) {
		this.innerLayout = innerLayout;
	}

	public void setOtherButtonVisible(boolean visible) {
		otherButtonVisible = visible;
	}

	public void setOtherButtonDrawable(int drawable) {
		otherButtonDrawable = drawable;
	}

	public void setOtherButtonClickListener(OnClickCardHeaderOtherButtonListener listener) {
		otherButtonListener = listener;
	}
}
