/*
 * Stand-in for the cards library's Card (no registry here serves that library): a card with a
 * header and an inner layout that a subclass fills in setupInnerViewElements.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class Card {

	final int innerLayout;
	CardHeader header;

	public Card(Context context, int innerLayout) {
		this.innerLayout = innerLayout;
	}

	public void addCardHeader(CardHeader header) {
		this.header = header;
	}

	public void setupInnerViewElements(ViewGroup parent, View view) {
	}
}
