/*
 * Lists devices in a RecyclerView, one row per Device from a list given at construction. Every row
 * is inflated from one layout. DeviceViewHolder.bind fills it with the device model name, a
 * rounded dark background and an icon picked from the device's OS type.
 */
package app.device.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.shanbei.R;
import com.ky.shanbei.model.Device;

import app.ui.widget.ShapeUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
    /**
     * Held by reference, and this adapter calls no notify method. Outside changes to this list
     * show up only as rows are rebound.
     */
    public final List<Device> devices;

    public DeviceAdapter(List<Device> devices) {
        Intrinsics.checkNotNullParameter(devices, "devices");
        this.devices = devices;
    }

    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new DeviceViewHolder(inflate);
    }

    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(this.devices.get(position));
    }

    public int getItemCount() {
        return this.devices.size();
    }

    public static final class DeviceViewHolder extends RecyclerView.ViewHolder {
        public DeviceViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        public final void bind(Device data) {
            Intrinsics.checkNotNullParameter(data, "data");
            View itemView = this.itemView;
            ((TextView) itemView.findViewById(R.id.device_item_type)).setText(data.getDeviceModel());
            ConstraintLayout constraintLayout = (ConstraintLayout) itemView.findViewById(R.id.fragment_device_unbind_item1);
            Intrinsics.checkNotNullExpressionValue(constraintLayout, "fragment_device_unbind_item1");
            // Reapplied on every bind: a solid #212333 fill with a 16 corner radius on the row
            // container.
            ShapeUtils.Companion.setSolidBackground(constraintLayout, "#212333", 16.0f);
            // OS types 2 and 4 share one icon, and 7 and 8 share another. For any value outside 1
            // to 8 the icon is left as it was, so a recycled row keeps whatever icon it showed
            // before.
            switch (data.getOsType()) {
                case 1:
                    ((ImageView) itemView.findViewById(R.id.device_item_icon)).setImageResource(R.mipmap.ic_device_type_1);
                    return;
                case 2:
                    ((ImageView) itemView.findViewById(R.id.device_item_icon)).setImageResource(R.mipmap.ic_device_type_24);
                    return;
                case 3:
                    ((ImageView) itemView.findViewById(R.id.device_item_icon)).setImageResource(R.mipmap.ic_device_type_3);
                    return;
                case 4:
                    ((ImageView) itemView.findViewById(R.id.device_item_icon)).setImageResource(R.mipmap.ic_device_type_24);
                    return;
                case 5:
                    ((ImageView) itemView.findViewById(R.id.device_item_icon)).setImageResource(R.mipmap.ic_device_type_5);
                    return;
                case 6:
                    ((ImageView) itemView.findViewById(R.id.device_item_icon)).setImageResource(R.mipmap.ic_device_type_6);
                    return;
                case 7:
                case 8:
                    ((ImageView) itemView.findViewById(R.id.device_item_icon)).setImageResource(R.mipmap.ic_device_type_78);
                    return;
                default:
                    return;
            }
        }
    }
}
