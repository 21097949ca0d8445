/*
 * Stand-in for the cards library's SwipeDismissAnimation (no registry here serves that library):
 * bound to the adapter of the cards that it would dismiss.
 */
package it.gmariotti.cardslib.library.internal.dismissanimation;

import android.content.Context;

import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

public class SwipeDismissAnimation {

	private CardArrayAdapter adapter;

	public SwipeDismissAnimation(Context context) {
	}

	public SwipeDismissAnimation setup(CardArrayAdapter adapter) {
		this.adapter = adapter;
		return this;
	}
}
