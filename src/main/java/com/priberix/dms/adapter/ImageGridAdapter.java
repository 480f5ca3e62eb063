/*
 * Shows the picked photos as grid cells, each with a delete button, plus a trailing add cell while
 * fewer than selectMax are picked. getItemCount and onBindViewHolder agree on positions, so index
 * list.size() is the add cell. Taps on the add cell go to OnAddPicClickListener. Taps on a photo
 * or its delete button go to OnItemClickListener, and a delete also removes the photo from the
 * shared list and redraws the whole grid.
 */
package com.priberix.dms.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.priberix.dms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked photos as a grid, followed by an "add" cell while fewer than selectMax are picked.
 * The list is shared with the caller: removing a photo here removes it from the caller's list.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {

    public interface OnAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);

        /** Called before the photo at position is removed from the list. */
        void onCancelClick(int position);
    }

    private final Context context;
    private final OnAddPicClickListener addPicClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private OnItemClickListener itemClickListener;

    public ImageGridAdapter(Context context, OnAddPicClickListener addPicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
    }

    /**
     * Keeps the given list itself, not a copy, and does not notify, so the grid shows it only at
     * the next notify.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, 3 photos give 4 cells with the add cell last, and 9 photos give 9
        // cells with no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (position == list.size()) {
            holder.image.setImageResource(R.drawable.addimg_1x);
            // Holders are reused, so the add cell hides the delete button that a photo cell may
            // have shown; the photo branch below shows it again.
            holder.del.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        LocalMedia media = list.get(position);
        String path = media.getCompressPath() != null ? media.getCompressPath() : media.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The image is decoded at one eighth of its width and height, so each cell holds 1/64 of
        // the full image's pixels.
        options.inSampleSize = 8;
        holder.image.setImageBitmap(BitmapFactory.decodeFile(path, options));
        holder.del.setVisibility(View.VISIBLE);
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because earlier removals shift the cells after
                // they were bound; -1 (no position) or the add cell's index stops here.
                int index = holder.getAdapterPosition();
                if (index < 0 || index >= list.size()) {
                    return;
                }
                if (itemClickListener != null) {
                    // This is called before the removal, so the listener can still read the photo
                    // at index.
                    itemClickListener.onCancelClick(index);
                }
                list.remove(index);
                // A full redraw renumbers the remaining cells and brings back the add cell once
                // the count drops below selectMax.
                notifyDataSetChanged();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView del;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_grid_image);
            del = itemView.findViewById(R.id.iv_grid_del);
        }
    }
}
