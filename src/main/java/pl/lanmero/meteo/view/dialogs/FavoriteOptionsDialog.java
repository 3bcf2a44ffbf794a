/*
 * Shows a favorite's options list. Choosing the second option deletes the favorite; any other
 * opens a second dialog to rename it. Both go through the ContentResolver on the favorites URI,
 * with the favorite's _id as the only selection argument.
 */
package pl.lanmero.meteo.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import pl.lanmero.meteo.R;
import pl.lanmero.meteo.database.MeteoContract.Favorites;
import pl.lanmero.meteo.models.Favorite;

/**
 * Renames or deletes a favorite through the provider.
 */
public class FavoriteOptionsDialog extends DialogFragment {

    public static FavoriteOptionsDialog newInstance(Favorite favorite) {
        FavoriteOptionsDialog dialog = new FavoriteOptionsDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable("favorite", favorite);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The favorite is the snapshot passed to newInstance, so the title shown and prefilled is
        // the one it had then.
        Favorite favorite = requireArguments().getParcelable("favorite");
        ContentResolver resolver = requireContext().getContentResolver();
        String[] selectionArgs = {String.valueOf(favorite.getId())};
        return new AlertDialog.Builder(requireActivity())
                .setTitle(favorite.getTitle())
                .setItems(R.array.favorite_options, (dialog, which) -> {
                    // Index 1 of favorite_options deletes; every other index, including 0, falls
                    // through to rename.
                    if (which == 1) {
                        resolver.delete(Favorites.CONTENT_URI, Favorites._ID + "=?", selectionArgs);
                        return;
                    }
                    EditText input = new EditText(requireActivity());
                    input.setText(favorite.getTitle());
                    new AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.rename)
                            .setView(input)
                            .setPositiveButton(android.R.string.ok, (renameDialog, button) -> {
                                // Whitespace is trimmed first, so a title of only spaces counts as
                                // empty. In that case a toast is shown and nothing is saved, and
                                // the dialog still closes because the OK button dismisses it.
                                String title = input.getText().toString().trim();
                                if (title.isEmpty()) {
                                    Toast.makeText(input.getContext(), R.string.empty_title,
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                ContentValues values = new ContentValues();
                                values.put(Favorites.TITLE, title);
                                // Only the title column changes, and at most one row matches
                                // because _id is the primary key.
                                resolver.update(Favorites.CONTENT_URI, values,
                                        Favorites._ID + "=?", selectionArgs);
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                })
                .create();
    }
}
