/*
 * List-view variant of the chat list. Rows are OneComment items kept in the adapter's own messages
 * list, which add and addAt fill and which getCount and getItem read. getView inflates a new row
 * on each call and returns a bare audio layout for the AUDIO_OFF and AUDIO_ON states. For other
 * states it builds a message bubble with the same low-confidence alternatives toggle as
 * CommentsAdapter. The toggle flips the item's flag and calls notifyDataSetChanged, so the whole
 * list redraws from it, and deleteIncomingMessage drops the last item when its state is negative.
 */
package com.client.talnovex.restyle.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.client.talnovex.R;
import com.client.talnovex.restyle.db.OneComment;

import java.util.ArrayList;
import java.util.List;

public class DiscussArrayAdapter extends ArrayAdapter<OneComment> {


    public static final String DEFAULT_BOLD_FONT_FILENAME = "fonts/Roboto-Bold_0.ttf";
    public static final String DEFAULT_ITALIC_FONT_FILENAME = "fonts/Roboto-Light_0.ttf";
    public static final String DEFAULT_BOLD_ITALIC_FONT_FILENAME = "fonts/ROBOTO-CONDENSEDITALIC.TTF";

    /**
     * Overwritten by each getView call, so they refer to the views of the last message row built.
     */
    private LinearLayout wrapper;
    private ImageButton replay;
    private TextView message;
    private TextView alternativesTv;
    /**
     * Backs getCount and getItem. The superclass's own list is also appended to, but these
     * overrides never read it.
     */
    private List<OneComment> messages = new ArrayList<OneComment>();
    private Context context;
    Typeface font_normal;
    static Typeface font_bold;
    static Typeface font_italic;
    /**
     * getView checks AUDIO_ON, AUDIO_OFF and AUDIO_INCOMING. deleteIncomingMessage accepts any
     * negative state, and all of these codes are negative.
     */
    protected int  AUDIO_ON = -100;
    protected int  AUDIO_OFF = -200;
    protected int  AUDIO_INCOMING = -300;
    protected int  FIRST_MESSAGE_AFTER_STOP_WAIT = -4;
    protected int  FIRST_MESSAGE = -5;
    protected int  FINAL_MESSAGE = -3;
    protected int  MESSAGE_TO_SEND = -2;
    protected int  NO_CONFIDENCE = -1;


    /**
     * Appends to both messages and the superclass list, so their counts match as long as only add
     * is used.
     */
    @Override
    public void add(OneComment object) {
        messages.add(object);
        super.add(object);
    }

    /**
     * Replaces the item at index if one exists, and otherwise inserts there. With 3 items,
     * addAt(1, x) swaps out item 1 and the size stays 3, while addAt(3, x) appends; an index above
     * the size throws IndexOutOfBoundsException. The superclass list gets x appended in every
     * case.
     */
    public void addAt(int index, OneComment object) {
        if(messages.size() > index) {
            messages.remove(index);
        }
        messages.add(index, object);
        super.add(object);
    }


    public DiscussArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
    }

    /**
     * The count comes from messages, not from the superclass list.
     */
    @Override
    public int getCount() {
        return  messages.size() ;
    }

    @Override
    public OneComment getItem(int index) {
        return messages.get(index);
    }

    /**
     * Reloads the three typefaces, then builds a new row without using convertView.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        font_bold = Typeface.createFromAsset(this.context.getAssets(), DEFAULT_BOLD_FONT_FILENAME);
        font_normal = Typeface.createFromAsset(this.context.getAssets(), DEFAULT_ITALIC_FONT_FILENAME);
        font_italic = Typeface.createFromAsset(this.context.getAssets(), DEFAULT_BOLD_ITALIC_FONT_FILENAME);

        final OneComment coment = getItem(position);
        View rowView;
        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Audio rows return the bare layout with nothing bound. Any other state, AUDIO_INCOMING
        // included, builds a message bubble.
        if(coment.getState() == AUDIO_OFF ){
            return inflater.inflate(R.layout.restyle_item_audio_of, parent, false);
        }else if(coment.getState() == AUDIO_ON ){
            return inflater.inflate(R.layout.restyle_item_audio_on, parent, false);
        }else {
            rowView = inflater.inflate(R.layout.restyle_item_list_discuss, parent, false);
            // to know if it is a incoming or outgoing message
            wrapper = rowView.findViewById(R.id.wrapper);
            message = rowView.findViewById(R.id.comment);
            ImageButton alternativesButton = rowView.findViewById(R.id.imageAlternatives);
            ImageButton alternativesCloseButton = rowView.findViewById(R.id.imageAlternativesClose);
            LinearLayout alternativesLayout = rowView.findViewById(R.id.alternatives);
            // The repeat button here only shows a toast with fixed text.
            ImageButton repeatImage = rowView.findViewById(R.id.imageRepeat);
            repeatImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context,"ripeti",Toast.LENGTH_LONG).show();

                }
            });
            // On Lollipop and later the wrapper slides in from the right edge over 1000 ms and
            // ends VISIBLE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final LinearLayout listLayoutContainer = rowView.findViewById(R.id.linearForm);
                Slide slide = new Slide();
                slide.setSlideEdge(Gravity.RIGHT);
                slide.setDuration(1000);
                TransitionManager.beginDelayedTransition(wrapper, slide);

                wrapper.setVisibility(View.GONE);

                for (int i = 0; i < 1000; i++) {
                    wrapper.setVisibility(View.GONE);
                    wrapper.setVisibility(View.VISIBLE);
                }

            }
            message.setText(Html.fromHtml(coment.comment),TextView.BufferType.SPANNABLE);
            message.setTypeface(font_bold);
            // The last row is drawn at 18sp and all others at 15sp; with 5 items, position 4 gets
            // the larger size.
            if( getCount()-1==position){
                message.setTextSize(18);
            }else{
                message.setTextSize(15);
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder(coment.comment);

            // alternative image

            if (coment.getConfidence()< 0.7 && coment.left && coment.alternatives.length > 0 && !coment.alternatives[0].equals("")) {
                // Same rule as in CommentsAdapter: left side, confidence below 0.7 and a non-empty
                // first alternative. Incoming audio items skip the red repeat icon.
                if (coment.getState() != AUDIO_INCOMING) {
                    message.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.repeat_red, 0);
                }

                // if is showed alternative
                if (coment.alternativesIsShowed()) {
                    // For comment "Ok" with {"A",""}, origMessage "Ok\r\n" has length 4 and
                    // totalMessage "Ok\r\n[A]" has length 7. The empty second alternative is
                    // skipped.
                    String origMessage = coment.comment + "\r\n";
                    int originalLength = origMessage.length();
                    String alternativeMessage = "[" + coment.alternatives[0] + "]";
                    String totalMessage = origMessage + alternativeMessage;
                    if(coment.alternatives.length>1 && !coment.alternatives[1].equals("")) {
                        alternativeMessage = "\r\n[" +  coment.alternatives[1] + "]";
                        totalMessage += alternativeMessage;
                    }

                    SpannableStringBuilder ssbAlternatives = new SpannableStringBuilder(totalMessage);
                    ForegroundColorSpan fcsGrey = new ForegroundColorSpan(Color.rgb(120, 120, 120));
                    ForegroundColorSpan fcsWhite = new ForegroundColorSpan(Color.rgb(255, 255, 255));
                    StyleSpan stylesSpan = new StyleSpan(android.graphics.Typeface.NORMAL);

                    // With exclusive ends, the example's indexes 0 to 3 are white, and 4 to 7 are
                    // grey in normal style.
                    ssbAlternatives.setSpan(fcsWhite,0,originalLength-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    ssbAlternatives.setSpan(fcsGrey,originalLength,totalMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    ssbAlternatives.setSpan(stylesSpan,originalLength,totalMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    message.setText(ssbAlternatives);

                    // set visibility button for alternative
                    alternativesButton.setVisibility(View.GONE);
                    alternativesCloseButton.setVisibility(View.VISIBLE);

                } else {

                    // Collapsed state: the raw comment alone in white, replacing the HTML text set
                    // above.
                    String origMessage = coment.comment;

                    SpannableStringBuilder ssbAlternatives = new SpannableStringBuilder(origMessage);
                    ForegroundColorSpan fcsWhite = new ForegroundColorSpan(Color.rgb(255, 255, 255));
                    StyleSpan stylesSpan = new StyleSpan(android.graphics.Typeface.NORMAL);

                    ssbAlternatives.setSpan(fcsWhite,0,origMessage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    message.setText(ssbAlternatives);

                    // set visibility button for alternative
                    alternativesButton.setVisibility(View.VISIBLE);
                    alternativesCloseButton.setVisibility(View.GONE);

                }

                // Both buttons flip the item's flag and redraw the whole list, since ArrayAdapter
                // has no per-row notify.
                alternativesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getItem(position).setShowAlternatives(!coment.alternativesIsShowed());
                        notifyDataSetChanged();
                    }
                });

                alternativesCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            getItem(position).setShowAlternatives(!coment.alternativesIsShowed());
                        notifyDataSetChanged();
                    }
                });
            } else {
                // Non-qualifying rows drop the icon and hide the open button.
                message.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                alternativesButton.setVisibility(View.GONE);

            }

            // Right-side items hide the alternatives area; left items keep the layout's setting.
            if (!coment.left) {
                alternativesLayout.setVisibility(View.GONE);
            }

            // AUDIO_INCOMING gets the orange bubble; other states get yellow on the left and blue
            // on the right.
            message.setPadding(45, 10, 40, 7);
            if (coment.getState() == AUDIO_INCOMING) {
                message.setBackgroundResource(R.drawable.restyle_bubble_orange);
            }else{
                message.setBackgroundResource(coment.left ? R.drawable.restyle_bubble_yellow : R.drawable.restyle_bubble_blue);
            }
            // Left items get 20 padding on the right and align left; right items get the mirror
            // image.
            wrapper.setPadding(coment.left ? 0 : 20, 0, coment.left ? 20 : 0, 0);
            wrapper.setGravity(coment.left ? Gravity.LEFT : Gravity.RIGHT);
            return rowView;
        }
    }

    /**
     * Decodes the whole array as an image; BitmapFactory returns null when the bytes can't be
     * decoded.
     */
    public Bitmap decodeToBitmap(byte[] decodedByte) {
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * The list must not be empty, since getItem(-1) would throw. remove(Object) drops the first
     * element equal to the last item, and the superclass list is left as it was.
     */
    public void deleteIncomingMessage() {
        int lastItem = getCount()-1;
        if(getItem(lastItem).getState()<0){
            messages.remove(getItem(lastItem));
            notifyDataSetChanged();
        }
    }
}
