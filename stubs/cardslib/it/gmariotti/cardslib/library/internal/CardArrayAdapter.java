/*
 * Stand-in for the cards library's CardArrayAdapter (no registry here serves that library): makes
 * each card's view, its header row (the header's inner layout and, when visible, the other button)
 * above the card's inner layout, which the card then fills.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

public class CardArrayAdapter extends ArrayAdapter<Card> {

	public CardArrayAdapter(Context context, List<Card> cards) {
		super(context, 0, cards);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Card card = getItem(position);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout cardView = new LinearLayout(getContext());
		cardView.setOrientation(LinearLayout.VERTICAL);

		final CardHeader header = card.header;
		if (header != null) {
			LinearLayout headerRow = new LinearLayout(getContext());
			headerRow.addView(inflater.inflate(header.innerLayout, headerRow, false),
					new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			if (header.otherButtonVisible) {
				ImageButton other = new ImageButton(getContext());
				other.setImageResource(header.otherButtonDrawable);
				other.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (header.otherButtonListener != null) {
							header.otherButtonListener.onButtonItemClick(card, v);
						}
					}
				});
				headerRow.addView(other);
			}
			cardView.addView(headerRow);
		}

		View inner = inflater.inflate(card.innerLayout, cardView, false);
		cardView.addView(inner);
		card.setupInnerViewElements(cardView, inner);
		return cardView;
	}
}
