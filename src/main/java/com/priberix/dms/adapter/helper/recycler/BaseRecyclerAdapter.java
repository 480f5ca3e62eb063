/*
 * Keeps the rows in one list and creates each row by inflating the layout whose id is its view
 * type, so a subclass must return layout ids from getItemViewType. onBindViewHolder hands the item
 * to the subclass's onBind, then wires tap and long press to the ItemClickListener. BaseViewHolder
 * caches child views by id and offers setters that chain.
 */
package com.priberix.dms.adapter.helper.recycler;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter whose view type is the layout id of the row. Taps and long presses on a row go to
 * the ItemClickListener with the row's item; subclasses bind the row.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {

    public interface ItemClickListener<T> {
        void onClick(View view, BaseViewHolder holder, T entity, int position);

        void onLongClick(View view, BaseViewHolder holder, T entity, int position);
    }

    /**
     * The rows in display order; it is protected so subclasses can read items by position.
     */
    protected final List<T> data = new ArrayList<>();
    private ItemClickListener<T> itemClickListener;

    public ItemClickListener<T> getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * A null collection adds nothing but still triggers a redraw.
     */
    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is used directly as the layout resource id, and RecyclerView's default view
        // type 0 is not a resource id.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        onBind(holder, data.get(position), position);
        // The listeners are set again on each bind and look up the row's current position and item
        // when tapped, so a row that moved since binding reports its new place, and a row being
        // removed (NO_POSITION) reports nothing.
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (itemClickListener != null && p != RecyclerView.NO_POSITION) {
                itemClickListener.onClick(v, holder, data.get(p), p);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (itemClickListener != null && p != RecyclerView.NO_POSITION) {
                itemClickListener.onLongClick(v, holder, data.get(p), p);
                // Returning true marks the long press as handled; with no listener or no position,
                // false tells the view the long press was not consumed.
                return true;
            }
            return false;
        });
    }

    protected abstract void onBind(BaseViewHolder holder, T item, int position);

    /** A row holder that finds its child views once and sets their text, colour and clicks. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public View getItemView() {
            return itemView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            // The first lookup of an id runs findViewById and stores the result, and later lookups
            // come from the cache. An id that is not in the row stores null and is searched again
            // on every call.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

        public BaseViewHolder setText(int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
            return this;
        }

        public BaseViewHolder setTextColor(int id, int color) {
            ((TextView) getView(id)).setTextColor(color);
            return this;
        }

        public BaseViewHolder setOnClickListener(int id, View.OnClickListener listener) {
            getView(id).setOnClickListener(listener);
            return this;
        }
    }
}
