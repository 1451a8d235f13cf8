/*
 * Lists news search results; a null entry in the list shows a loading row instead of a news item.
 * scrollFunction, given the list's layout manager, checks how close the last visible row is to the
 * end. When it is within five rows and no load is pending, it sets isLoading and calls onLoadMore.
 * It does not fire again until setLoaded clears the flag. The adapter keeps the list it was given,
 * not a copy, and a tap hands the position and that list to the listener.
 */
package com.telrivan.maruey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrivan.maruey.R;
import com.telrivan.maruey.click.OnLoadMoreListener;
import com.telrivan.maruey.json.News;

import java.util.List;

/**
 * The news search results. A null entry is the loading footer. Scrolling near the end fires
 * onLoadMore once, and again only after setLoaded.
 */
public class SearchNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;
    /**
     * onLoadMore fires when the last visible row is this close to the end.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private final Context context;
    private final List<News.ResultBean> list;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment onLoadMore is fired until setLoaded is called; it stops repeated load
     * requests while a page is on its way.
     */
    private boolean isLoading;

    public SearchNewsAdapter(Context context, List<News.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Has to be called once each page has been handled, or later scrolling never asks for more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void scrollFunction(LinearLayoutManager layoutManager) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // Worked case: with 20 rows and row 15 the last visible, 20 <= 15 + 5, so it fires; with
        // row 14 last visible, 20 > 19, so it waits. An empty list never fires.
        if (!isLoading && totalItemCount > 0 && totalItemCount <= lastVisibleItem + VISIBLE_THRESHOLD) {
            // Set before the listener runs, so scroll events that arrive during the load are
            // ignored.
            isLoading = true;
            // With no listener set, the flag is still raised, so loading stays blocked until
            // setLoaded.
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_LOADING) {
            // The loading row has no fields to fill, so a bare anonymous ViewHolder is enough.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.row_loading, parent, false)) {
            };
        }
        return new ItemViewHolder(inflater.inflate(R.layout.row_search_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Loading rows are skipped here; only item rows get text and a click handler.
        if (holder instanceof ItemViewHolder) {
            News.ResultBean item = list.get(position);
            ((ItemViewHolder) holder).txtTitle.setText(item.getTitle());
            ((ItemViewHolder) holder).txtDate.setText(item.getPublish_date_txt());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Passes the position read at tap time together with the whole list, so
                        // the listener picks out the tapped item itself.
                        onItemClickListener.onViewButtonClick(holder.getAdapterPosition(), list);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle;
        final TextView txtDate;

        ItemViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }

    public interface OnItemClickListener {
        void onViewButtonClick(int position, List<News.ResultBean> list);
    }
}
