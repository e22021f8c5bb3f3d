/*
 * Lists dialogs as rows showing the name from getMoboOutletName, a preview of the dialog's
 * message, an avatar, a date and an unread marker, and passes a tapped dialog to an optional
 * listener. It is a sub-adapter, so a merge adapter can place these rows beside other lists.
 * Clicks therefore go through the sub-adapter position into this adapter's own list.
 */
package eu.talrivo.mobo.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.SingleDialog;
import eu.talrivo.mobo.model.SingleMessage;
import eu.talrivo.mobo.util.Ui;

import java.util.List;

import me.mvdw.recyclerviewmergeadapter.adapter.RecyclerViewSubAdapter;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class DialogAdapter extends RecyclerViewSubAdapter<DialogAdapter.DialogHolder> {

    private Activity context;
    private List<SingleDialog> singleDialogs;
    private AdapterListener<SingleDialog> listener;
    private int colorAccent;
    private int colorGrey;

    /**
     * The theme accent and a grey icon colour are resolved once here from the activity rather than
     * on every bind.
     */
    public DialogAdapter(Activity context, List<SingleDialog> singleDialogs, AdapterListener<SingleDialog> listener) {
        this.context = context;
        this.singleDialogs = singleDialogs;
        this.listener = listener;

        colorAccent = Ui.getColorForAttribute(this.context, R.attr.colorAccent);
        colorGrey = ContextCompat.getColor(this.context, R.color.icon_grey);
    }

    @Override
    public DialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog, parent, false);
        return new DialogHolder(v);
    }

    @Override
    public void onBindViewHolder(DialogHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        SingleDialog dialog = singleDialogs.get(position);
        SingleMessage message = dialog.getMessage();

        holder.name.setText(StringUtils.defaultString(message.getMoboOutletName()));

        String avatar;
        // There are two kinds of preview. When the message has a creator, its text is shown as is
        // with the creator's avatar. Otherwise the text is placed into the dialog_me format string
        // and the avatar comes from the dialog itself. In both cases a media file replaces the
        // text with a fixed label.
        if (message.getCreatedBy() != null) {
            if (message.getMediaFile() != null) {
                holder.message.setText(context.getString(R.string.thread_sent_mediafile_text));
            } else {
                holder.message.setText(StringUtils.defaultString(message.getMessageContent()));
            }
            avatar = message.getCreatedBy().getAvatar();
        } else {
            String messageContent;
            if (message.getMediaFile() != null) {
                messageContent = context.getString(R.string.thread_sent_mediafile_text);
            } else {
                messageContent = StringUtils.defaultString(message.getMessageContent());
            }
            holder.message.setText(context.getString(R.string.dialog_me, messageContent));
            avatar = dialog.getUserAvatar();
        }

        Glide.with(context)
                .load(avatar)
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.placeholder)
                .into(holder.avatarImage);


        // Only the part of createdOn before the first whitespace is parsed, so a date followed by
        // a time is read as the date alone. DateTime.parse throws if that part is not an ISO date.
        DateTime date = DateTime.parse(message.getCreatedOn().split("\\s")[0]);
        // Today is detected by matching year, month and day against the current time; any other
        // day is shown in the long date format.
        if (date.getYear() == DateTime.now().getYear() && date.getMonthOfYear() == DateTime.now().getMonthOfYear() && date.getDayOfMonth() == DateTime.now().getDayOfMonth()) {
            holder.date.setText(context.getString(R.string.today));
        } else {
            holder.date.setText(date.toString(Constants.DATE_FORMATTER_LONG));
        }

        // INVISIBLE rather than GONE keeps the indicator's space, so read and unread rows line up.
        if (message.isRead()) {
            holder.indicator.setVisibility(View.INVISIBLE);
        } else {
            holder.indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return singleDialogs.size();
    }


    public class DialogHolder extends RecyclerViewSubAdapter.ViewHolder implements View.OnClickListener {

        @BindView(R.id.image_avatar)
        ImageView avatarImage;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.message)
        TextView message;

        @BindView(R.id.image_indicator)
        ImageView indicator;

        @BindView(R.id.date)
        TextView date;

        public DialogHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(DialogHolder.this, itemView);
            itemView.setOnClickListener(this);
        }

        /**
         * getSubAdapterPosition is used because singleDialogs is indexed by this adapter's own
         * positions, not those of the merged list.
         */
        @Override
        public void onClick(View v) {
            int pos = getSubAdapterPosition();
            SingleDialog singleDialog = singleDialogs.get(pos);

            if (listener != null) {
                listener.onClickedItem(singleDialog);
            }
        }
    }
}
