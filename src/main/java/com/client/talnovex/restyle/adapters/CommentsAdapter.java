/*
 * Binds a list of OneComment items to a RecyclerView as chat rows. Each item's state value is its
 * view type: onCreateViewHolder inflates one of four layouts for it, and onBindViewHolder fills
 * only the message rows. A message row gets its text from HTML and is styled. When the item is on
 * the left, has confidence under 0.7 and has a non-empty first alternative, the row also gets a
 * repeat icon and a toggle that lists the alternatives under the text. The toggle flips a flag on
 * the stored item and calls notifyItemChanged, so the next bind redraws the row from that flag.
 * Clicks and long clicks call back into the Context, which must then be a ChiamataSuperclass.
 */
package com.client.talnovex.restyle.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.client.talnovex.ChiamataSuperclass;
import com.client.talnovex.R;
import com.client.talnovex.restyle.db.OneComment;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Backing list. The one-argument constructor starts it empty, while the two-argument one keeps
     * a reference to the caller's list, so later changes to that list appear after a notify call.
     */
    private ArrayList<OneComment> mComments;
    /**
     * Used to load font assets, and cast to ChiamataSuperclass in the click handlers, so it must
     * be of that type whenever a clickable row is tapped or long-pressed.
     */
    private Context mContext;


    /**
     * Asset paths read on every message bind; the bold face is the one set on the message text.
     */
    public static final String DEFAULT_BOLD_FONT_FILENAME = "fonts/Roboto-Bold_0.ttf";
    public static final String DEFAULT_ITALIC_FONT_FILENAME = "fonts/Roboto-Light_0.ttf";
    public static final String DEFAULT_BOLD_ITALIC_FONT_FILENAME = "fonts/ROBOTO-CONDENSEDITALIC.TTF";

    Typeface font_normal;
    static Typeface font_bold;
    static Typeface font_italic;
    /**
     * State codes compared with OneComment.getState(). Because getItemViewType returns the state
     * unchanged, these values are also the view types, and every state other than AUDIO_ON,
     * AUDIO_OFF and AUDIO_DISABLED gets the message layout.
     */
    protected int  AUDIO_ON = -100;
    protected int  AUDIO_OFF = -200;
    protected int  AUDIO_INCOMING = -300;
    protected int  DOTS = -400;
    protected int  AUDIO_DISABLED = -500;


    public CommentsAdapter(Context c) {
        super();
        mComments = new ArrayList<>();
        mContext = c;
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * The given list is used directly rather than copied, so the caller and the adapter share it.
     */
    public CommentsAdapter(Context c, ArrayList<OneComment> comments) {
        super();
        mComments = comments;
        mContext = c;

    }

    /**
     * A state of -100, for example, yields view type -100 and the AUDIO_ON layout, so RecyclerView
     * recycles a holder only into rows with the same state.
     */
    @Override
    public int getItemViewType(int position) {
        return mComments.get(position).getState();

    }

    /**
     * Holds the views of the message layout, found once per inflated row so that later binds of a
     * recycled row reuse them.
     */
    public static class ViewHolderComment extends RecyclerView.ViewHolder{

        private List<OneComment> messages = new ArrayList<>();
        private LinearLayout wrapper;
        private LinearLayout dots;
        private ImageButton alternativesButton;
        private ImageButton alternativesCloseButton;
        private TextView message;
        private LinearLayout alternativesLayout;
        private ViewGroup listLayoutContainer;
        private TextView alternativesTv;

        public ViewHolderComment(View v){
            super(v);
            wrapper = v.findViewById(R.id.wrapper);
            dots = v.findViewById(R.id.dots);
            message = v.findViewById(R.id.comment);
            alternativesButton = v.findViewById(R.id.imageAlternatives);
            alternativesCloseButton = v.findViewById(R.id.imageAlternativesClose);
            alternativesLayout = v.findViewById(R.id.alternatives);
            listLayoutContainer = v.findViewById(R.id.linearForm);
        }
    }
    /**
     * Holds no view references; onBindViewHolder sets nothing on audio rows.
     */
    public static class ViewHolderAudioOn extends RecyclerView.ViewHolder{

        public ViewHolderAudioOn(View v){
            super(v);

        }
    }
    public static class ViewHolderAudioOff extends RecyclerView.ViewHolder{

        public ViewHolderAudioOff(View v){
            super(v);

        }
    }

    /**
     * AUDIO_DISABLED reuses ViewHolderAudioOff with its own layout. Every other value, DOTS and
     * AUDIO_INCOMING included, gets the message layout and a ViewHolderComment. attachToRoot is
     * false because RecyclerView adds the row to the parent itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        RecyclerView.ViewHolder mViewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

         if(viewType == AUDIO_ON){
            v = inflater.inflate(R.layout.restyle_item_audio_on, parent, false);
            mViewHolder = new ViewHolderAudioOn(v);

        }else if(viewType == AUDIO_OFF){
            v = inflater.inflate(R.layout.restyle_item_audio_of,parent, false);
            mViewHolder = new ViewHolderAudioOff(v);

        }else if(viewType == AUDIO_DISABLED){
             v = inflater.inflate(R.layout.restyle_item_audio_disabled,parent, false);
             mViewHolder = new ViewHolderAudioOff(v);

         }else{
             v = inflater.inflate(R.layout.restyle_item_list_discuss, parent, false);
             mViewHolder = new ViewHolderComment(v);

         }
        return mViewHolder;

    }


    /**
     * Audio rows are left as inflated. For every other view type the cast to ViewHolderComment
     * holds, because onCreateViewHolder built that holder for the same type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OneComment comment = mComments.get(position);

            if (holder.getItemViewType() == AUDIO_OFF || holder.getItemViewType() == AUDIO_ON || holder.getItemViewType() == AUDIO_DISABLED) {

            }else{
                ViewHolderComment viewHolderComment = (ViewHolderComment) holder;

                // The typefaces are reloaded into the fields on each bind; font_bold and
                // font_italic are static, so all instances of the adapter share them.
                font_bold = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_BOLD_FONT_FILENAME);
                font_normal = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_ITALIC_FONT_FILENAME);
                font_italic = Typeface.createFromAsset(mContext.getAssets(), DEFAULT_BOLD_ITALIC_FONT_FILENAME);

                final LinearLayout wrapper = viewHolderComment.wrapper;
                final LinearLayout dots = viewHolderComment.dots;
                final TextView message = viewHolderComment.message;
                final ImageButton alternativesButton = viewHolderComment.alternativesButton;
                final ImageButton alternativesCloseButton = viewHolderComment.alternativesCloseButton;
                final LinearLayout alternativesLayout = viewHolderComment.alternativesLayout;

                // On API 21 and later the wrapper changes visibility inside a delayed Slide
                // transition from the right edge that lasts 1000 ms. It ends VISIBLE, so the
                // bubble slides in as the row binds.
                if (Build.VERSION.SDK_INT >= 21) {
                    final ViewGroup listLayoutContainer = viewHolderComment.listLayoutContainer;
                    Slide slide = new Slide();
                    slide.setSlideEdge(Gravity.RIGHT);
                    slide.setDuration(1000);
                    TransitionManager.beginDelayedTransition(wrapper, slide);

                    wrapper.setVisibility(View.GONE);

                    for (int j = 0; j < 1000; j++) {
                        wrapper.setVisibility(View.GONE);
                        wrapper.setVisibility(View.VISIBLE);
                    }
                }


                // The text is first set from the comment parsed as HTML, in the bold face at 17sp.
                // The alternatives branch below replaces it with the raw comment in a
                // SpannableStringBuilder, so HTML formatting survives only when that branch is not
                // taken.
                message.setText(Html.fromHtml(comment.comment), TextView.BufferType.SPANNABLE);
                message.setTypeface(font_bold);
                message.setTextSize(17);

                SpannableStringBuilder ssb = new SpannableStringBuilder(comment.comment);


                // alternative image

                if (comment.getConfidence()< 0.7 && comment.left && comment.alternatives.length > 0 && !comment.alternatives[0].equals("")) {

                    // Reached only for left-side items with confidence below 0.7 and a non-empty
                    // first alternative. Confidence 0.65 with alternatives {"A",""}, for example,
                    // qualifies. Incoming audio items get neither the red icon nor the click that
                    // asks the Context to repeat.
                    if (comment.getState() != AUDIO_INCOMING) {
                        message.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.repeat_red, 0);
                        message.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((ChiamataSuperclass)mContext).repeatFunction();
                            }
                        });
                    }

                    // if is showed alternative
                    if (comment.alternativesIsShowed()) {
                        // Builds the comment, a CRLF and the first alternative in brackets, then
                        // adds a second bracketed line if that alternative exists. For comment
                        // "Hi" with {"A","B"}, origMessage "Hi\r\n" has length 4 and totalMessage
                        // "Hi\r\n[A]\r\n[B]" has length 12.
                        String origMessage = comment.comment + "\r\n";
                        int originalLength = origMessage.length();
                        String alternativeMessage = "[" + comment.alternatives[0] + "]";
                        String totalMessage = origMessage + alternativeMessage;
                        if (comment.alternatives.length > 1 && !comment.alternatives[1].equals("")) {
                            alternativeMessage = "\r\n[" + comment.alternatives[1] + "]";
                            totalMessage += alternativeMessage;
                        }

                        SpannableStringBuilder ssbAlternatives = new SpannableStringBuilder(totalMessage);
                        ForegroundColorSpan fcsGrey = new ForegroundColorSpan(Color.rgb(120, 120, 120));
                        ForegroundColorSpan fcsWhite = new ForegroundColorSpan(Color.rgb(255, 255, 255));
                        StyleSpan stylesSpan = new StyleSpan(android.graphics.Typeface.NORMAL);

                        // Span ends are exclusive. In the example, white covers indexes 0 to 3
                        // (the text and the CR), and grey plus normal style cover 4 to 12, so only
                        // the alternatives are grey.
                        ssbAlternatives.setSpan(fcsWhite, 0, originalLength - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        ssbAlternatives.setSpan(fcsGrey, originalLength, totalMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        ssbAlternatives.setSpan(stylesSpan, originalLength, totalMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        message.setText(ssbAlternatives);

                        // set visibility button for alternative
                        alternativesButton.setVisibility(View.GONE);
                        // Both buttons are set on every bind because a recycled holder may still
                        // show the other state from an earlier item.
                        alternativesCloseButton.setVisibility(View.VISIBLE);

                    } else {

                        // Collapsed state: the raw comment alone, all in white.
                        String origMessage = comment.comment;

                        SpannableStringBuilder ssbAlternatives = new SpannableStringBuilder(origMessage);
                        ForegroundColorSpan fcsWhite = new ForegroundColorSpan(Color.rgb(255, 255, 255));
                        StyleSpan stylesSpan = new StyleSpan(android.graphics.Typeface.NORMAL);

                        ssbAlternatives.setSpan(fcsWhite, 0, origMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        message.setText(ssbAlternatives);

                        // set visibility button for alternative
                        alternativesButton.setVisibility(View.VISIBLE);
                        alternativesCloseButton.setVisibility(View.GONE);

                    }

                    // Each button flips the stored item's flag and rebinds only this row, so
                    // onBindViewHolder runs again and takes the other branch. The position used is
                    // the one passed to this bind.
                    alternativesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mComments.get(position).setShowAlternatives(!comment.alternativesIsShowed());
                            notifyItemChanged(position);
                        }
                    });

                    alternativesCloseButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mComments.get(position).setShowAlternatives(!comment.alternativesIsShowed());
                            notifyItemChanged(position);
                        }
                    });
                } else {
                    // Rows that don't qualify clear the icon, the click listener and both buttons,
                    // since a recycled holder may still carry them from an earlier item.
                    message.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    message.setOnClickListener(null);
                    alternativesButton.setVisibility(View.GONE);
                    alternativesCloseButton.setVisibility(View.GONE);
                }

                // Passes the text currently shown, including any expanded alternatives, to the
                // Context's copyFunction, and returns true to consume the long press.
                message.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        ((ChiamataSuperclass) mContext).copyFunction(message.getText().toString());

                        return true;
                    }
                });

                // The alternatives area is visible only for left-side items.
                if (!comment.left) {
                    alternativesLayout.setVisibility(View.GONE);
                } else {
                    alternativesLayout.setVisibility(View.VISIBLE);
                }

                // AUDIO_INCOMING gets the gray bubble and hides the dots. A DOTS row keeps
                // whatever background and dots visibility the holder already had. Every other
                // state gets yellow on the left or blue on the right, with dots hidden.
                message.setPadding(40, 8, 40, 8);
                if (comment.getState() == AUDIO_INCOMING || comment.getState() == DOTS) {
                    if (comment.getState() == AUDIO_INCOMING) {
                        message.setBackgroundResource(R.drawable.bubble_gray);
                        dots.setVisibility(View.GONE);
                    }
                } else {
                    message.setBackgroundResource(comment.left ? R.drawable.restyle_bubble_yellow : R.drawable.restyle_bubble_blue);
                    dots.setVisibility(View.GONE);
                }

                // Left items get 20 padding on the right and align left; right items get the
                // mirror image.
                wrapper.setPadding(comment.left ? 0 : 20, 0, comment.left ? 20 : 0, 0);
                wrapper.setGravity(comment.left ? Gravity.LEFT : Gravity.RIGHT);

                // A DOTS row hides the message text so that only the dots area can appear.
                if (comment.getState() == DOTS) {
                    message.setVisibility(View.GONE);
                }
            }

    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

}
