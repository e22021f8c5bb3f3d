/*
 * Shows a chat thread in a RecyclerView, one item_message row per Message, each with an optional
 * date header and one of two bubbles. onBindViewHolder picks the shape from the message. A message
 * with no creator uses the "mine" bubble, which may carry an image, sound or video. Any other
 * message shows a name, an avatar and an optional action label. Every visibility is set on each
 * bind because holders are reused, and taps go through MessageHolder.onClick to one of two
 * listeners.
 */
package eu.talrivo.mobo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.transcode.BitmapToGlideDrawableTranscoder;

import eu.talrivo.mobo.Constants;
import eu.talrivo.mobo.R;
import eu.talrivo.mobo.model.Message;
import eu.talrivo.mobo.model.VideoCover;
import eu.talrivo.mobo.util.Ui;
import eu.talrivo.mobo.util.glide.PassThroughModelLoader;
import eu.talrivo.mobo.util.glide.VideoDecoder;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {
    /**
     * Kept by reference and read both at bind and at tap time. For a null entry, the bind sets
     * nothing on the row.
     */
    private List<Message> mMessages;
    private AdapterListener<Message> mListener;
    private AdapterListener<Message> mMediaListener;
    private RequestManager mImageManager;
    /**
     * An Activity, used for strings, density conversion, the theme accent color and the tinted
     * bubbles.
     */
    private Activity mContext;
    private String mLastDate;

    public MessageAdapter(Activity context, RequestManager imageManager, List<Message> messages,
                          AdapterListener<Message> listener, AdapterListener<Message> mediaListener) {
        mContext = context;
        mImageManager = imageManager;
        mMessages = messages;
        mListener = listener;
        mMediaListener = mediaListener;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        final Message message = mMessages.get(position);

        if (message != null) {
            // If new day, show date
            if (message.isShowDate()) {
                // Only the first whitespace-separated token of getCreatedOn is parsed, so a value
                // with a date and a time keeps just the date. DateTime.parse reads that token in
                // ISO form and throws if it doesn't match.
                DateTime createdOn = DateTime.parse(message.getCreatedOn().split("\\s")[0]);
                holder.date.setVisibility(View.VISIBLE);
                // Year, month and day are each compared with the current moment, so only a message
                // from the same calendar day reads as today. Any other day is shown with
                // DATE_FORMATTER_LONG.
                if (createdOn.getYear() == DateTime.now().getYear() &&
                        createdOn.getMonthOfYear() == DateTime.now().getMonthOfYear() &&
                        createdOn.getDayOfMonth() == DateTime.now().getDayOfMonth()) {
                    holder.date.setText(mContext.getString(R.string.today));
                } else {
                    holder.date.setText(createdOn.toString(Constants.DATE_FORMATTER_LONG));
                }
            } else {
                holder.date.setVisibility(View.GONE);
            }

            // Show/Hide accordingly
            if (message.getCreatedBy() == null) {
                // Only one of the two bubbles is visible per row, chosen by whether getCreatedBy
                // is null.
                holder.theirs.setVisibility(View.GONE);
                holder.mine.setVisibility(View.VISIBLE);
                // With no media type the image view is hidden, so the bubble holds only text.
                if (message.getMediaFileType() != null) {
                    switch (message.getMediaFileType()) {
                        case Message.MEDIA_TYPE_IMAGE:
                            // The image view is shown even when the URL is empty, then with the
                            // placeholder. The placeholder also covers load failures.
                            if (StringUtils.isNotEmpty(message.getMediaFile())) {
                                mImageManager
                                        .load(message.getMediaFile())
                                        .placeholder(R.mipmap.placeholder)
                                        .error(R.mipmap.placeholder)
                                        .centerCrop()
                                        .into(holder.mineImage);
                            } else {
                                Glide.clear(holder.mineImage);
                                holder.mineImage.setImageResource(R.mipmap.placeholder);
                            }
                            holder.mineImage.setVisibility(View.VISIBLE);
                            break;
                        // Sound has no picture, so the image view is hidden.
                        case Message.MEDIA_TYPE_SOUND:
                            holder.mineImage.setVisibility(View.GONE);
                            break;
                        case Message.MEDIA_TYPE_VIDEO:
                            // Wraps the media file so Glide can load a cover picture for the
                            // video.
                            VideoCover cover = new VideoCover(message.getMediaFile());
                            // Glide takes the VideoCover through PassThroughModelLoader and
                            // VideoDecoder to a Bitmap, then transcodes it to a GlideDrawable for
                            // the image view. Disk caching is turned off for these covers.
                            mImageManager
                                    .using(new PassThroughModelLoader(), VideoCover.class)
                                    .from(VideoCover.class)
                                    .as(Bitmap.class)
                                    .transcode(new BitmapToGlideDrawableTranscoder(mContext), GlideDrawable.class)
                                    .decoder(new VideoDecoder(mContext))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .load(cover)
                                    .error(R.mipmap.placeholder)
                                    .placeholder(R.mipmap.placeholder)
                                    .into(holder.mineImage);

                            holder.mineImage.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    holder.mineImage.setVisibility(View.GONE);
                }

                holder.mineMessage.setText(message.getMessageContent());
                // The text view is hidden when the content is empty, so an image-only message
                // shows no blank line.
                holder.mineMessage.setVisibility(StringUtils.isNotEmpty(message.getMessageContent()) ? View.VISIBLE : View.GONE);

                // Avatar and name belong to other people's messages and are hidden for own ones.
                holder.avatar.setVisibility(View.GONE);
                holder.name.setVisibility(View.GONE);
            } else {
                holder.mine.setVisibility(View.GONE);
                holder.theirs.setVisibility(View.VISIBLE);
                holder.theirsMessage.setText(message.getMessageContent());
                holder.name.setText(message.getCreatedBy().getName());

                // The avatar is loaded as a Bitmap and center-cropped, with the placeholder shown
                // both while loading and on error.
                if (StringUtils.isNotEmpty(message.getCreatedBy().getAvatar())) {
                    mImageManager
                            .load(message.getCreatedBy().getAvatar())
                            .asBitmap()
                            .placeholder(R.mipmap.placeholder)
                            .error(R.mipmap.placeholder)
                            .centerCrop()
                            .into(holder.avatar);
                } else {
                    // With no avatar URL, the placeholder is set directly on the view.
                    holder.avatar.setImageResource(R.mipmap.placeholder);
                }

                // Set visible first and hidden again only by the default branch, so a recycled row
                // that had no action gets its label back when needed.
                holder.line.setVisibility(View.VISIBLE);
                holder.action.setVisibility(View.VISIBLE);

                // Each known action type gets its own label. The label has no listener of its own,
                // so a tap on it reaches onClick through the row.
                switch (message.getActionType()) {
                    case Message.ACTIONTYPE_START_BOOKING:
                        holder.action.setText(R.string.action_start_booking);
                        break;
                    case Message.ACTIONTYPE_UPDATE_MILEAGE:
                        holder.action.setText(R.string.action_update_mileage);
                        break;
                    case Message.ACTIONTYPE_OPEN_URL:
                        holder.action.setText(R.string.action_open_site);
                        break;
                    case Message.ACTIONTYPE_ADD_TO_AGENDA:
                        holder.action.setText(R.string.action_add_to_calendar);
                        break;
                    // Any other action type hides both the label and its separating line.
                    default:
                        holder.action.setVisibility(View.GONE);
                        holder.line.setVisibility(View.GONE);
                        break;
                }


                // Name and avatar are shown for every message that has a creator.
                holder.avatar.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    /**
     * Inner rather than static, so each holder reads the adapter's context, messages and
     * listeners.
     */
    public class MessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.mine)
        View mine;
        @BindView(R.id.mine_message)
        TextView mineMessage;
        @BindView(R.id.mine_image)
        ImageView mineImage;
        @BindView(R.id.theirs)
        View theirs;
        @BindView(R.id.theirs_message)
        TextView theirsMessage;
        @BindView(R.id.action_line)
        View line;
        @BindView(R.id.action)
        TextView action;

        public MessageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The whole row reports taps to onClick. mineImage registers the same listener below,
            // so image taps can be told apart by view id.
            itemView.setOnClickListener(this);

            // Padding is applied after each background, because setting a background drawable can
            // replace the view's padding with the drawable's own.
            int horizontalPadding = (int) Ui.dpToPx(mContext, 14);
            int verticalPadding = (int) Ui.dpToPx(mContext, 12);

            int accentColor = Ui.getColorForAttribute(mContext, R.attr.colorAccent);

            // Own bubbles use the right-hand bubble tinted with the theme accent, and others use
            // the left-hand bubble in white. These are fixed once per holder, so binding never
            // changes them.
            Drawable bubble = Ui.getTintDrawable(mContext, R.mipmap.dialog_bubble_right, accentColor);
            mine.setBackground(bubble);
            mine.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            bubble = Ui.getTintDrawable(mContext, R.mipmap.dialog_bubble_left, android.graphics.Color.WHITE);
            theirs.setBackground(bubble);
            theirs.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            mineImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the position at tap time, so the message matches the row even after list
            // changes since binding. A row being removed or rebound has no position, and a null
            // entry has no message: such taps are ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || mMessages.get(position) == null) {
                return;
            }
            Message message = mMessages.get(position);
            // An image tap reaches mMediaListener only when the message has a media type.
            // Otherwise it does nothing and does not fall back to mListener. Taps elsewhere on the
            // row go to mListener.
            if (view.getId() == R.id.mine_image) {
                if (message.getMediaFileType() != null && mMediaListener != null) {
                    mMediaListener.onClickedItem(message);
                }
            } else {
                if (mListener != null) {
                    mListener.onClickedItem(message);
                }
            }
        }
    }
}
