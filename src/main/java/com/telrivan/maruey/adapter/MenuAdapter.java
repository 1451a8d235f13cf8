/*
 * Shows menu rows from three parallel lists: labels, icon resource ids and optional counts. Labels
 * and icons are read at the same position, and only the label list sets the row count, so the icon
 * list needs at least as many entries. The count list may be shorter. A tap reports the row's
 * label, not its position, to the listener set through setOnItemClickListener.
 */
package com.telrivan.maruey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.maruey.R;

import java.util.List;

/**
 * The menu rows: icon i, label i and, where numberset has an entry i, the count i. A tap hands the
 * row's label to onPositiveViewClick.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private final Context context;
    private final List<String> dataset;
    private final List<Integer> resId;
    private final List<String> numberset;
    private OnItemClickListener onItemClickListener;

    public MenuAdapter(Context context, List<String> dataset, List<Integer> resId, List<String> numberset) {
        this.context = context;
        this.dataset = dataset;
        this.resId = resId;
        this.numberset = numberset;
    }

    /**
     * Can be set after rows are bound, since the click handler reads this field at tap time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.imgIcon.setImageResource(resId.get(position));
        holder.txtName.setText(dataset.get(position));
        // Rows past the end of numberset get an empty count; for example, with 5 labels and 2
        // counts, rows 2 to 4 show nothing.
        holder.txtNumber.setText(position < numberset.size() ? numberset.get(position) : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time rather than taken from bind time, so the
                    // label matches the row even after rows have moved.
                    onItemClickListener.onPositiveViewClick(dataset.get(holder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    /**
     * Holds the three views of row_menu, so binding does not look them up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgIcon;
        final TextView txtName;
        final TextView txtNumber;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imgIcon);
            txtName = itemView.findViewById(R.id.txtName);
            txtNumber = itemView.findViewById(R.id.txtNumber);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped row's label text.
         */
        void onPositiveViewClick(String label);
    }
}
