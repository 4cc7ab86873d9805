/*
 * Binds a list of RssItem objects to rows inflated from news_item_layout, filling in title, date,
 * source and image from each item and opening its link in another app on a short tap. An optional
 * ad header object adds one row to getItemCount and shifts positions above 3 down by one, both in
 * bindHolder and in the click listener. No row here draws the header, since every bind hides
 * cardView and shows newsLayout. A new listener is set on each bind, and the position it uses
 * comes from getAdapterPosition at click time.
 */
package com.lormeno.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.lormeno.xdstarlibrary.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<RssItem> items;
    private Context context;
    /**
     * Set through setAdHeader; when non-null and items is non-empty it adds one row to the count.
     */
    private Object adHeader = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        NewsViewHolder holder = (NewsViewHolder) viewHolder;
        bindHolder(holder, i);
    }

    /* Usually involves inflating a layout from XML and returning the holder*/
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public NewsAdapter(List<RssItem> items, Context context){
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setAdHeader(Object adHeader){
        this.adHeader = adHeader;
    }

    public NewsViewHolder createHolder(ViewGroup viewGroup, int i){
        View view = inflater.inflate(R.layout.news_item_layout, viewGroup, false);
        return new NewsViewHolder(view);
    }

    public void bindHolder(NewsViewHolder holder, int i) {
        if(items.size() == 0){
            return;
        }
        // Only row 0 shows the channel title, taken from the first item, and only when that title
        // is non-empty; every other row hides it.
        if(i == 0 && items.get(0) != null){
            if(items.get(0).getChannelTitle() != null && !items.get(0).getChannelTitle().equals("")){
                holder.channelText.setText(items.get(0).getChannelTitle());
                holder.channelText.setVisibility(View.VISIBLE);
            }else{
                holder.channelText.setVisibility(View.GONE);
            }
        }else{
            holder.channelText.setVisibility(View.GONE);
        }
        // Every row is shown as a news row, so the card view from the layout stays hidden.
        holder.cardView.setVisibility(View.GONE);
        holder.newsLayout.setVisibility(View.VISIBLE);

        // With a header, rows after 3 map to the previous item: row 4 binds item 3 and row 5 binds
        // item 4.
        if(i > 3 && adHeader != null) {
            i--;
        }
        // Keeps the extra header row in range when the list is short: with 3 items and a header
        // the rows are 0 to 3, and row 3 is not above 3, so i equals the size and becomes 2.
        if(i == items.size()){
            i = items.size() -1;
        }
        // The "&apos;" entity is removed rather than converted, and a "-0500" offset is stripped
        // from the date text.
        holder.newsTitle.setText(items.get(i).getTitle().replace("&apos;",""));
        holder.newsDate.setText(items.get(i).getPubDate().replace("-0500", ""));
        String content = items.get(i).getDescription();


        // Inline images in the description become transparent drawables, so nothing is fetched
        // during conversion; the text view is then kept hidden.
        Spanned spanned = Html.fromHtml(content,
                new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String s) {
                        return new ColorDrawable(Color.TRANSPARENT);
                    }
                }, null);
        holder.newsContent.setText(spanned);
        holder.newsContent.setVisibility(View.GONE);


        // A non-empty guid becomes the source label.
        if(items.get(i).getGuid() != null && !items.get(i).getGuid().equals("")){
            holder.newsFrom.setText("From "+ items.get(i).getGuid());
            holder.newsFrom.setVisibility(View.VISIBLE);
        }else{
            // With no guid, the source is taken from the text after the "#6f6f6f" font marker up
            // to the next </font>. If the marker or that tag is absent, substring throws and the
            // label stays invisible.
            holder.newsFrom.setVisibility(View.INVISIBLE);
            try{
                // For example, a description containing <font color="#6f6f6f">Some Source</font>
                // gives "From Some Source".
                String t = content.substring(content.indexOf("\"#6f6f6f\">")).substring("\"#6f6f6f\">".length());
                t = t.substring(0, t.indexOf("</font>"));
                holder.newsFrom.setText("From "+ t );
                holder.newsFrom.setVisibility(View.VISIBLE);
            }catch(Exception e){}
        }

        // The image URL is the first src="..." value in the description. An empty value falls back
        // to comments used as an image URL, and with no comments the default drawable is shown
        // fit-centered.
        if(content.contains("src=\"")){
            try{
                String imgUrl = content.substring(content.indexOf("src=\""));
                imgUrl = imgUrl.substring("src=\"".length());
                // If no closing quote follows, substring throws and the catch below applies the
                // same comments-or-default fallback.
                imgUrl = imgUrl.substring(0, imgUrl.indexOf("\""));
                Log.i("feedlog", "get img url from desc : "+ imgUrl);
                if(imgUrl.equals("")){
                    if(items.get(i).getComments() != null && !items.get(i).getComments().equals("")){
                        Log.i("feedlog", "get img url : "+ items.get(i).getComments());
                        ImageLoader.getInstance().displayImage(items.get(i).getComments(), holder.newsImage);
                    }else{
                        holder.newsImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        holder.newsImage.setImageResource(R.drawable.ad_default);
                    }
                }else{
                    ImageLoader.getInstance().displayImage(imgUrl, holder.newsImage);
                }
            }catch(Exception e){
                try{
                    if(items.get(i).getComments() != null && !items.get(i).getComments().equals("")){
                        Log.i("feedlog", "get img url : "+ items.get(i).getComments());
                        ImageLoader.getInstance().displayImage(items.get(i).getComments(), holder.newsImage);
                    }else{
                        holder.newsImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        holder.newsImage.setImageResource(R.drawable.ad_default);
                    }
                }catch(Exception ex){}
            }
        }else{
            // With no src= in the description, the same comments-or-default fallback decides the
            // image.
            try{
                if(items.get(i).getComments() != null && !items.get(i).getComments().equals("")){
                    Log.i("feedlog", "get img url : "+ items.get(i).getComments());
                    ImageLoader.getInstance().displayImage(items.get(i).getComments(), holder.newsImage);
                }else{
                    holder.newsImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    holder.newsImage.setImageResource(R.drawable.ad_default);
                }
            }catch(Exception ex){}
        }

        // Only short clicks open the link; long clicks are consumed and do nothing. The clicked
        // position gets the same shift past row 3 as binding.
        holder.setClickListener(new OnItemClickListener() {
            @Override public void onItemClick(View view, int position, boolean isLongClick) {

                if (!isLongClick) {
                    if(position > 3 && adHeader != null){
                        position--;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getLink()));
                    // NEW_TASK lets startActivity work from a non-Activity context, such as the
                    // SSdkManager context that NewsActivity passes.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Example: 10 items with a header give 11 rows; with no items the header adds nothing and
        // the list has no rows.
        if(adHeader != null && items.size() > 0){
            return items.size() + 1;
        }else{
            return items.size();
        }
    }

    /**
     * Looks up the row's views once and forwards short and long clicks to clickListener, which
     * bindHolder sets before the row is shown.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public View newsLayout;
        public CardView cardView;
        public MediaView bannerLayout;
        public ImageView newsImage;
        public TextView channelText, newsTitle, newsDate, newsContent, newsFrom;

        public View fbAdView, admobAdView, adChoice;
        public ImageView adIcon;
        public TextView adTitle, adContent;
        public Button adButton;

        private OnItemClickListener clickListener;

        public NewsViewHolder(View itemView) {
            super(itemView);
            newsLayout = itemView.findViewById(R.id.news_layout);
            cardView = (CardView)itemView.findViewById(R.id.card_view);
            bannerLayout = (MediaView) itemView.findViewById(R.id.banner_layout);
            newsImage = (ImageView)itemView.findViewById(R.id.newsImage);
            channelText  = (TextView)itemView.findViewById(R.id.channel_text);
            newsTitle = (TextView)itemView.findViewById(R.id.newsTitle);
            newsDate = (TextView)itemView.findViewById(R.id.newsDate);
            newsContent = (TextView)itemView.findViewById(R.id.newsContent);
            newsFrom = (TextView)itemView.findViewById(R.id.newsFrom);

            fbAdView = itemView.findViewById(R.id.fb_ad_view);
            admobAdView = itemView.findViewById(R.id.admob_ad_view);
            adIcon = (ImageView)itemView.findViewById(R.id.ad_icon);
            adTitle = (TextView)itemView.findViewById(R.id.ad_title);
            adContent = (TextView)itemView.findViewById(R.id.ad_content);
            adButton = (Button)itemView.findViewById(R.id.ad_button);
            adChoice = itemView.findViewById(R.id.adchoice);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override public void onClick(View v) {
            // If not long clicked, pass last variable as false.
            clickListener.onItemClick(v, getAdapterPosition(), false);
        }

        @Override public boolean onLongClick(View v) {
            // If long clicked, passed last variable as true.
            clickListener.onItemClick(v, getAdapterPosition(), true);
            return true;
        }
    }

}
