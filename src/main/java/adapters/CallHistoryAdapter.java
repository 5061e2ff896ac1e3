/*
 * Binds call records to rows of row_call_history and turns each row's three buttons into action
 * codes passed to a ResultListener. RecyclerView asks getItemCount for the size,
 * onCreateViewHolder for a new row, and onBindViewHolder to fill a recycled row for a position.
 * The list object the caller passed in is read each time, so the caller must notify the adapter
 * after changing it.
 */
package adapters;

import android.net.Uri;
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
import contacts.CallRecord;

/**
 * One row a call: name, number, label, date, photo and the favourite state. Its buttons report to
 * the listener: 1 call again, 3 add to favourites, 2 remove from favourites, 4 delete.
 */
public class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.ViewHolder> {
    private final Fragment fragment;
    private final ArrayList<CallRecord> calls;
    private final ResultListener listener;

    public CallHistoryAdapter(Fragment fragment, ArrayList<CallRecord> calls, ResultListener listener) {
        this.fragment = fragment;
        this.calls = calls;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent only for layout params and not attached, because RecyclerView
        // attaches rows itself.
        return new ViewHolder(fragment.getLayoutInflater().inflate(R.layout.row_call_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CallRecord call = calls.get(position);
        holder.name.setText(call.name);
        holder.number.setText(call.mobile);
        holder.label.setText(call.label);
        holder.date.setText(call.callDate);
        holder.favorite.setText(call.favorite ? "Remove Favorite" : "Add Favorite");
        showPhoto(holder.photo, call.imageUrl);
        // Listeners are set on every bind because a holder is reused for other positions; each
        // lambda captures this row's record.
        holder.call.setOnClickListener(v -> report(1, call));
        // The flag is read when the button is pressed, not when the row is bound: a favourite
        // record reports 2, any other reports 3.
        holder.favorite.setOnClickListener(v -> report(call.favorite ? 2 : 3, call));
        holder.delete.setOnClickListener(v -> report(4, call));
    }

    /** Shows the stored photo, or hides the view when none is stored. */
    static void showPhoto(ImageView photo, String uri) {
        // A null, empty or whitespace-only string such as "  " counts as no photo.
        boolean stored = uri != null && !uri.trim().isEmpty();
        photo.setVisibility(stored ? View.VISIBLE : View.GONE);
        if (stored) {
            photo.setImageURI(Uri.parse(uri));
        }
    }

    /**
     * With a null listener, presses are ignored.
     */
    private void report(int action, CallRecord call) {
        if (listener != null) {
            listener.onDialResult(action, call);
        }
    }

    @Override
    public int getItemCount() {
        return calls.size();
    }

    /**
     * Looks up the row's views once per inflation so binding does not search the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView number;
        final TextView label;
        final TextView date;
        final ImageView photo;
        final Button call;
        final Button favorite;
        final Button delete;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tvName);
            number = view.findViewById(R.id.tvNumber);
            label = view.findViewById(R.id.tvLabel);
            date = view.findViewById(R.id.tvDate);
            photo = view.findViewById(R.id.ivPhoto);
            call = view.findViewById(R.id.btnCallAgain);
            favorite = view.findViewById(R.id.btnFavorite);
            delete = view.findViewById(R.id.btnDelete);
        }
    }
}
