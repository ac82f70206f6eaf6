/*
 * Lists notification messages, colouring each row's dot by read state and showing its title and
 * creation time. setMessages replaces the list and redraws every row, and getItemCount treats a
 * null list as empty. A row click passes its position to the listener set through setClickListener
 * and then redraws that row, so a read flag changed by the listener shows up right away.
 */
package app.ui.message;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.shanbei.R;
import com.ky.shanbei.model.MessageX;
import com.ky.shanbei.model.MessageXX;

import app.ui.widget.ShapeUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives the clicked row's index; while it is null, a click only redraws the row.
     */
    public Function1<? super Integer, Unit> clickListener;
    /**
     * Held as passed in; null until setMessages is called.
     */
    public List<MessageX> messages;

    @SuppressLint("NotifyDataSetChanged")
    public final void setMessages(List<MessageX> list) {
        this.messages = list;
        notifyDataSetChanged();
    }

    public final void setClickListener(Function1<? super Integer, Unit> listener) {
        this.clickListener = listener;
    }

    /**
     * The listener runs before notifyItemChanged, so any change it makes to the message at this
     * position is seen by the rebind.
     */
    public static final void handleItemClick(NotificationAdapter notificationAdapter, int position, View view) {
        Function1<? super Integer, Unit> listener = notificationAdapter.clickListener;
        if (listener != null) {
            listener.invoke(Integer.valueOf(position));
        }
        notificationAdapter.notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        List<MessageX> list = this.messages;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notification, viewGroup, false);
        return new NotificationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        View view = viewHolder.itemView;
        List<MessageX> list = this.messages;
        boolean unread = false;
        if (list != null) {
            MessageX messageX = list.get(position);
            // Only an is_read value of 0 counts as unread; a null entry or any other value gets
            // the hint-coloured dot.
            if (messageX != null && messageX.is_read() == 0) {
                unread = true;
            }
        }
        if (unread) {
            // The resolved colour int is turned into a hex string for ShapeUtils; an opaque colour
            // such as 0xFFFF4081 becomes "#ffff4081", with the alpha digits first.
            ShapeUtils.Companion.setSolidBackground(view.findViewById(R.id.v_dot), "#" + Integer.toHexString(ContextCompat.getColor(view.getContext(), R.color.colorAccent)), 16.0f);
        } else {
            ShapeUtils.Companion.setSolidBackground(view.findViewById(R.id.v_dot), "#" + Integer.toHexString(ContextCompat.getColor(view.getContext(), R.color.text_hint)), 16.0f);
        }
        TextView textView = view.findViewById(R.id.tv_title);
        if (textView != null) {
            List<MessageX> list2 = this.messages;
            // Each field looks up the message again and falls back to null text when the list, the
            // entry or its nested message is missing.
            MessageX messageX2 = list2 == null ? null : list2.get(position);
            MessageXX message = messageX2 == null ? null : messageX2.getMessage();
            textView.setText(message == null ? null : message.getTitle());
        }
        TextView textView2 = view.findViewById(R.id.tv_time);
        if (textView2 != null) {
            List<MessageX> list3 = this.messages;
            MessageX messageX3 = list3 == null ? null : list3.get(position);
            textView2.setText(messageX3 == null ? null : messageX3.getCreated_at());
        }
        // The position is captured at bind time, and that value is what the listener receives.
        view.setOnClickListener(clicked -> handleItemClick(this, position, clicked));
    }

    public static final class NotificationViewHolder extends RecyclerView.ViewHolder {
        public NotificationViewHolder(View view) {
            super(view);
        }
    }
}
