/*
 * Shows recharge records passed once to the constructor, one row each with its time, package name
 * and amount. Binding is handed to the holder's bind method, which fills the three text views of
 * item_recharge_record.
 */
package app.ui.my;

import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ky.shanbei.R;
import com.ky.shanbei.model.RechargeRecord;

import app.util.ClickableTextBuilder;

import java.util.List;

public final class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.RechargeViewHolder> {
    /**
     * Must be non-null, since getItemCount calls size() on it directly, and the adapter never
     * replaces it with another list.
     */
    public final List<RechargeRecord> records;

    public RechargeRecordAdapter(List<RechargeRecord> list) {
        this.records = list;
    }

    public static final class RechargeViewHolder extends RecyclerView.ViewHolder {
        public RechargeViewHolder(View view) {
            super(view);
        }

        /**
         * Assumes all three text views exist in the row layout, because the findViewById results
         * are cast and used without null checks.
         */
        public final void bind(RechargeRecord rechargeRecord) {
            View view = this.itemView;
            ((TextView) view.findViewById(R.id.tv_recharge_time)).setText(rechargeRecord.getCreateAt());
            ((TextView) view.findViewById(R.id.tv_recharge_name)).setText(rechargeRecord.getPayPackageName());
            TextView priceView = view.findViewById(R.id.tv_recharge_price);
            ClickableTextBuilder.Builder builder = ClickableTextBuilder.create("");
            builder.setSpan(new RelativeSizeSpan(0.7f));
            builder.append(String.valueOf(rechargeRecord.getRechargeMoney()));
            builder.finish();
            priceView.setText(builder.build());
            ((TextView) view.findViewById(R.id.tv_recharge_price)).setText(String.valueOf(rechargeRecord.getRechargeMoney()));
        }
    }

    @Override
    public int getItemCount() {
        return this.records.size();
    }

    @Override
    public void onBindViewHolder(RechargeViewHolder rechargeViewHolder, int position) {
        // The position comes from RecyclerView and stays within the bounds of records, so get() is
        // called without a range check.
        rechargeViewHolder.bind(this.records.get(position));
    }

    @Override
    public RechargeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recharge_record, viewGroup, false);
        return new RechargeViewHolder(itemView);
    }
}
