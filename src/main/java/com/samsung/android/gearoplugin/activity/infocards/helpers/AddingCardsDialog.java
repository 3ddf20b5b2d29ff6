/*
 * Shows a multi-choice dialog listing the given cards by id, tracks which rows the user checks,
 * and on OK hands the checked cards back to an ICardsListener with their visibility set to 0.
 * Checked positions are kept in a list local to one dialog, and each position is an index into the
 * card list passed to show. Cancel only notifies the listener, and either callback is skipped when
 * the listener is null.
 */
package com.samsung.android.gearoplugin.activity.infocards.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class AddingCardsDialog {
    private static final String TAG = "GearCards_SDK:" + AddingCardsDialog.class.getSimpleName();

    private List<GearCard> mCards;

    public void show(final List<GearCard> cards, final Context context, final ICardsListener listener) {
        Log.i(TAG, "show");
        // Last list shown. The OK handler uses the same list the titles were built from; item
        // positions in the dialog are indexes into it.
        mCards = cards;
        final CharSequence[] titles = getTitles(cards);
        // initiate the dialog box
        final List selectedItems = new ArrayList();

        AlertDialog.Builder builder;
        AlertDialog dialog;
        // Passing null as the checked array starts every row unchecked, so the empty selectedItems
        // list matches what the user sees.
        builder = new AlertDialog.Builder(context)
                .setTitle("Select cards:")
                .setMultiChoiceItems(titles, null
                        , new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                            int indexSelected, boolean isChecked) {
                        // Positions are appended in the order rows are checked, so checking rows 2
                        // then 0 gives [2, 0], and updateCards returns the cards in that same
                        // order. On uncheck, Integer.valueOf makes remove match by value; passing
                        // the int would remove by position instead.
                        if (isChecked) {
                            // if the user checked the item, add it to the selected items
                            selectedItems.add(indexSelected);
                        } else if (selectedItems.contains(indexSelected)) {
                            // if the item is already selected, remove it
                            selectedItems.remove(Integer.valueOf(indexSelected));
                        }
                    }
                })
                // Set the action buttons
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            listener.onModified(updateCards(cards, selectedItems));
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) {
                            listener.onCancelled();
                        }
                    }
                });

        dialog = builder.create();
        dialog.show();
    }

    private CharSequence[] getTitles(List<GearCard> cards) {
        List<CharSequence> list = new LinkedList<>();
        for (GearCard card : cards) {
            list.add(card.id);
        }
        return list.toArray(new CharSequence[list.size()]);
    }

    /**
     * Sets visibility 0 on each checked card in place, so the caller's card objects change too,
     * and returns only the checked cards; unchecked cards are left as they were.
     */
    private List<GearCard> updateCards(List<GearCard> cards, List<Integer> selectedItems) {
        List<GearCard> list = new LinkedList<>();
        for (Integer index : selectedItems) {
            GearCard card = cards.get(index);
            card.visibility = 0;
            list.add(card);
        }
        return list;
    }


    public interface ICardsListener {
        void onModified(List<GearCard> visibleCards);

        void onCancelled();
    }
}
