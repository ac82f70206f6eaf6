/*
 * Shows welfare records as rows with a time, a task title and an added duration with a unit label.
 * setItems replaces the whole list and redraws every row. Binding reads each record, fills three
 * text views and paints the duration text with a vertical colour gradient.
 */
package app.welfare.center;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ky.shanbei.R;
import com.ky.shanbei.model.WelfareDetailedBean;

import java.util.List;

public final class WelfareDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<WelfareDetailedBean> items;

    public final void setItems(List<WelfareDetailedBean> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemCount returns 0 and no row is bound.
        return items == null ? 0 : items.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        // bean is null only when items is null or holds a null entry; the concatenations below
        // then show the literal word null after the label and the plus sign.
        WelfareDetailedBean bean = items == null ? null : items.get(position);

        // The gradient runs from y = 0 to one text size, spanning roughly one line of glyphs;
        // CLAMP extends the end colours outside that band.
        LinearGradient gradient = new LinearGradient(0, 0, 0, ((TextView) v.findViewById(R.id.tv_detail_add_time)).getPaint().getTextSize(),
                Color.parseColor("#FAD961"), Color.parseColor("#F76B1C"), Shader.TileMode.CLAMP);
        ((TextView) v.findViewById(R.id.tv_detail_add_time)).getPaint().setShader(gradient);

        ((TextView) v.findViewById(R.id.tv_detail_time)).setText(bean == null ? null : bean.getCreated_at());
        ((TextView) v.findViewById(R.id.tv_detail_name)).setText("任务名称:" + (bean == null ? null : bean.getTitle()));
        // Codes 1 to 5 pick the Chinese labels for minute, hour, day, month and year; null or any
        // other value gives no suffix. Example: duration 30 with unit 3 shows +30天.
        Integer duration_unit = bean == null ? null : bean.getDuration_unit();
        String unitSuffix = duration_unit == null || duration_unit.intValue() != 1 ? (duration_unit == null || duration_unit.intValue() != 2 ? (duration_unit == null || duration_unit.intValue() != 3 ? (duration_unit == null || duration_unit.intValue() != 4 ? (duration_unit == null || duration_unit.intValue() != 5 ? "" : "年") : "月") : "天") : "小时") : "分钟";
        ((TextView) v.findViewById(R.id.tv_detail_add_time)).setText("+" + (bean == null ? null : bean.getDuration()) + unitSuffix);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_welfare_detail,parent,false);
        return new WelfareDetailViewHolder(v);
    }

    public static final class WelfareDetailViewHolder extends RecyclerView.ViewHolder {
        public WelfareDetailViewHolder(View view) {
            super(view);
        }
    }
}
