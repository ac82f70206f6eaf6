/*
 * Shows invited users, one row per InviteUserItem from a list fixed at construction.
 * InviteViewHolder.bind fills each row with three pieces: the invited user's mobile, the creation
 * time, and a reward text. The reward text joins the duration with a localized unit label chosen
 * from the item's duration unit code.
 */
package app.invite.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.shanbei.R;
import com.ky.shanbei.model.InviteUserItem;
import com.ky.shanbei.model.InviteUserMobile;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class InviteAdapter extends RecyclerView.Adapter<InviteAdapter.InviteViewHolder> {
    /**
     * Held by reference with no notify calls in this adapter, so later changes to the list show
     * only as rows rebind.
     */
    public final List<InviteUserItem> items;

    public InviteAdapter(List<InviteUserItem> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items = list;
    }

    public InviteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new InviteViewHolder(inflate);
    }

    public void onBindViewHolder(InviteViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(this.items.get(position));
    }

    public int getItemCount() {
        return this.items.size();
    }

    public static final class InviteViewHolder extends RecyclerView.ViewHolder {
        public InviteViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }

        public final void bind(InviteUserItem data) {
            Intrinsics.checkNotNullParameter(data, "data");
            View itemView = this.itemView;
            TextView textView = itemView.findViewById(R.id.tv_mobile);
            InviteUserMobile invited_user = data.getInvited_user();
            // A missing invited user clears the mobile field instead of failing.
            textView.setText(invited_user == null ? null : invited_user.getMobile());
            ((AppCompatTextView) itemView.findViewById(R.id.tv_create_at)).setText(data.getCreated_at());
            // Fallback label, kept when the unit code is null or is not one of "1" to "5".
            String string = itemView.getResources().getString(R.string.invite_time_unknown);
            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.invite_time_unknown)");
            // The reward text is the duration followed directly by the chosen label. For example,
            // duration "30" with unit "3" gives "30" plus the day label. Intrinsics.stringPlus
            // writes "null" when the duration is null.
            String duration_unit = data.getDuration_unit();
            if (duration_unit != null) {
                // The switch runs on the string's hash, which for one character is its char code:
                // "1" is 49 up to "5" at 53. The equals check then confirms the exact text,
                // because longer strings can share those hashes. Codes map in order to the minute,
                // hour, day, invite_time_moon and year labels.
                switch (duration_unit.hashCode()) {
                    case 49:
                        if (duration_unit.equals("1")) {
                            string = itemView.getResources().getString(R.string.invite_time_minute);
                            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.invite_time_minute)");
                            break;
                        } else {
                            break;
                        }
                    case 50:
                        if (duration_unit.equals("2")) {
                            string = itemView.getResources().getString(R.string.invite_time_hour);
                            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.invite_time_hour)");
                            break;
                        } else {
                            break;
                        }
                    case 51:
                        if (duration_unit.equals("3")) {
                            string = itemView.getResources().getString(R.string.invite_time_day);
                            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.invite_time_day)");
                            break;
                        } else {
                            break;
                        }
                    case 52:
                        if (duration_unit.equals("4")) {
                            string = itemView.getResources().getString(R.string.invite_time_moon);
                            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.invite_time_moon)");
                            break;
                        } else {
                            break;
                        }
                    case 53:
                        if (duration_unit.equals("5")) {
                            string = itemView.getResources().getString(R.string.invite_time_year);
                            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.invite_time_year)");
                            break;
                        } else {
                            break;
                        }
                }
            }
            ((AppCompatTextView) itemView.findViewById(R.id.tv_reward)).setText(Intrinsics.stringPlus(data.getDuration(), string));
        }
    }
}
