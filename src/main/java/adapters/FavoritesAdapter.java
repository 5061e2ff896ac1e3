/*
 * Binds favourite numbers to rows of row_favorite and reports call and delete presses to a
 * ResultListener through onContactResult, so its codes 1 and 2 are separate from the codes
 * CallHistoryAdapter sends through onDialResult. The list is held as passed in and read on every
 * count and bind, so changes to it need a notify call on the adapter.
 */
package adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zentanor.android.FiveDialer.R;

import java.util.ArrayList;

import app.dialer.ResultListener;
import contacts.FavoriteNumber;

/**
 * One row a favourite: name, number, label and photo. Its buttons report to the listener: 1 call,
 * 2 delete.
 */
public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ViewHolder> {
    private final Fragment fragment;
    private final ArrayList<FavoriteNumber> favorites;
    private final ResultListener listener;

    public FavoritesAdapter(Fragment fragment, ArrayList<FavoriteNumber> favorites, ResultListener listener) {
        this.fragment = fragment;
        this.favorites = favorites;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params only; RecyclerView attaches the row.
        return new ViewHolder(fragment.getLayoutInflater().inflate(R.layout.row_favorite, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FavoriteNumber favorite = favorites.get(position);
        holder.name.setText(favorite.name);
        holder.number.setText(favorite.mobile);
        holder.label.setText(favorite.label);
        // Shares the photo rule of the call history rows: no usable URI hides the image.
        CallHistoryAdapter.showPhoto(holder.photo, favorite.imageUrl);
        // Listeners are replaced on each bind so a recycled holder reports the record now at its
        // position.
        holder.call.setOnClickListener(v -> report(1, favorite));
        holder.delete.setOnClickListener(v -> report(2, favorite));
    }

    private void report(int action, FavoriteNumber favorite) {
        // A null listener makes both buttons do nothing.
        if (listener != null) {
            listener.onContactResult(action, favorite);
        }
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView number;
        final TextView label;
        final ImageView photo;
        final Button call;
        final Button delete;

        ViewHolder(View view) {
            super(view);
            // The favourite row reuses the view IDs of the history row.
            name = view.findViewById(R.id.tvName);
            number = view.findViewById(R.id.tvNumber);
            label = view.findViewById(R.id.tvLabel);
            photo = view.findViewById(R.id.ivPhoto);
            call = view.findViewById(R.id.btnCallAgain);
            delete = view.findViewById(R.id.btnDelete);
        }
    }
}
