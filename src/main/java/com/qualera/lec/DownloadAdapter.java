/*
 * Shows lecture downloads in a RecyclerView, newest first, with one row per DownloadItem. Each row
 * shows the item's name, its formatted file size and its status text on the action button. addItem
 * wires each item's status listener to onItemStatusChanged, so every status change refreshes that
 * row. Once an item reports downloaded, its material goes to the adapter's listener and the item
 * leaves the list. The button starts the download, or hands an already downloaded item's material
 * straight to the same listener.
 */
package com.qualera.lec;

import T1.FileSizeFormatter;
import T1.ValueListener;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvotro.nicev.NiceRoundLabel;
import com.zenvotro.nicev.RoundButton;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder>
{
    public class DownloadViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameText;
        public RoundButton actionButton;
        public NiceRoundLabel sizeLabel;

        public DownloadViewHolder(View v)
        {
            super(v);
            nameText = v.findViewById(R.id.nameText);
            actionButton = v.findViewById(R.id.actionButton);
            sizeLabel = v.findViewById(R.id.sizeLabel);

            actionButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The position is looked up at click time, not bind time, because addItem
                    // inserts at index 0 and shifts every existing row down.
                    var position = getBindingAdapterPosition();
                    var item = items.get(position);
                    if(!item.downloaded)
                        item.startDownload(false, view.getContext());
                    else
                        listener.onValue(item.material);
                }
            });
        }
    }

    List<DownloadItem> items = new ArrayList<>();
    ValueListener listener;

    private void onItemStatusChanged(DownloadItem item)
    {
        int position = items.indexOf(item);
        // indexOf gives -1 for an item no longer in the list, so only a row still shown is
        // refreshed.
        if (-1 < position)
            notifyItemChanged(position);

        // The listener receives the material before the item is removed, and the removal then
        // rebinds the whole list.
        if(item.downloaded)
        {
            listener.onValue(item.material);
            removeItem(item);
        }
    }

    public void addItem(DownloadItem item)
    {
        item.listener = (changed) -> {
            onItemStatusChanged((DownloadItem) changed);
        };

        // Index 0 keeps the newest item on top, and notifyDataSetChanged rebinds every row because
        // all positions shift.
        items.add(0, item);
        notifyDataSetChanged();
    }

    public List getItems(){
        return items;
    }

    public DownloadAdapter(ValueListener listener){
        this.listener = listener;
    }


    public void bindItem(DownloadViewHolder holder, int position)
    {
        var item = items.get(position);
        holder.sizeLabel.setText(FileSizeFormatter.format(item.material.file.FileSize));
        holder.nameText.setText(item.name);
        holder.actionButton.setText(item.getStatus());
    }

    @Override
    public DownloadAdapter.DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.download_list_item, parent, false);
        return new DownloadViewHolder(itemView);
    }


    public void removeItem(DownloadItem item)
    {
        items.remove(item);
        notifyDataSetChanged();
    }

    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DownloadAdapter.DownloadViewHolder holder, int position)
    {
        bindItem(holder, position);
    }


}
