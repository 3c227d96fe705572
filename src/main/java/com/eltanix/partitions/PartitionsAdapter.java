/*
 * Lists PartitionViewModel items with rows inflated from home_partition_item_view. Each new row
 * gets a PartitionItemWrapper stored in its tag, so a recycled row skips inflation and only
 * repopulates.
 */
package com.eltanix.partitions;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.eltanix.R;

import java.util.List;

public class PartitionsAdapter extends ArrayAdapter<PartitionViewModel> {

    /**
     * The same list given to the superclass; rows read their item from it by position.
     */
    private List<PartitionViewModel> partitions = null;
    private Activity context;

    public PartitionsAdapter(Activity context, List<PartitionViewModel> partitions) {
        super(context, R.layout.home_partition_item_view, partitions);

        this.partitions = partitions;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        PartitionItemWrapper wrapper = null;

        if (row == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            // Inflated with no parent, so the ListView attaches it.
            row = inflater.inflate(R.layout.home_partition_item_view, null);
            wrapper = new PartitionItemWrapper(row);
            row.setTag(wrapper);
        } else {
            wrapper = (PartitionItemWrapper) row.getTag();
        }
        // Runs for new and recycled rows alike, since a recycled row still shows its previous
        // item.
        wrapper.populateFrom(partitions.get(position));

        return(row);
    }
}
