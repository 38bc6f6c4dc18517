/*
 * Supplies leaderboard rows from a list of score entries passed in by the caller. A row layout is
 * inflated and its views are cached in a tagged ViewHolder only when no recycled view is offered.
 * Each bind formats the score with Italian number grouping, shows the player name, turns the list
 * index into a one-based rank and hands the thumbnail to the shared image loader. The row order
 * follows the list order, so the caller's list order decides the ranks.
 */
package com.calrolin.sequency.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolin.sequency.FontManager;
import com.calrolin.sequency.R;
import com.calrolin.sequency.models.ScoreData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class LeaderboardItemListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Held by reference as passed in; its size is the row count.
	 */
	private ArrayList<ScoreData> scoreDataList;


	public LeaderboardItemListAdapter(Context context, ArrayList<ScoreData> scoreDataList) {

		this.context = context;
		this.scoreDataList = scoreDataList;
	}

	@Override
	public int getCount() {
		return scoreDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return scoreDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder vh;

        // rowView still equals convertView here, so this is the same check as testing rowView for
        // null.
        if (convertView == null) {

            // RECYCLE CONVERT VIEW ELEMENTS
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.view_list_item_leaderboards, null);

            vh = new ViewHolder();

            vh.playerIMG = (ImageView)rowView.findViewById(R.id.player_img);
            vh.playerNameTV = (TextView)rowView.findViewById(R.id.player_name_tv);
            vh.playerNameTV.setTypeface(FontManager.getSquareFont(context, FontManager.TYPEFACE_REGULAR));
            vh.playerScoreTV = (TextView)rowView.findViewById(R.id.player_score_tv);
            vh.playerScoreTV.setTypeface(FontManager.getSquareFont(context, FontManager.TYPEFACE_REGULAR));
            vh.leaderboardPositionTV = (TextView) rowView.findViewById(R.id.leaderboard_position_tv);
            vh.leaderboardPositionTV.setTypeface(FontManager.getSquareFont(context, FontManager.TYPEFACE_REGULAR));

            rowView.setTag(vh);
        } else {

            vh = (ViewHolder) rowView.getTag();
        }

        // SETUP VIEWS

        ScoreData scoreData = (ScoreData)getItem(position);
        // The Italian locale groups thousands with a period, so a score of 1234567 is shown as
        // "1.234.567".
        NumberFormat nf = DecimalFormat.getInstance(Locale.ITALIAN);
        String formattedScore = nf.format(scoreData.getPlayerScore());

        vh.playerNameTV.setText(scoreData.getPlayerName());
        vh.playerScoreTV.setText(formattedScore);
        // The rank is the index plus one, so position 0 shows "1".
        vh.leaderboardPositionTV.setText("" + (position + 1));
        // Every rank uses the same background, and it is set again on each bind.
        vh.leaderboardPositionTV.setBackgroundResource(R.drawable.box_blue_stroke_black);
        // The image loader used here is the shared instance that MainActivity.onCreate
        // initializes.
        ImageLoader.getInstance().displayImage(scoreData.getPlayerImageThumb(), vh.playerIMG);

        return rowView;
    }

	static class ViewHolder {

        public TextView leaderboardPositionTV;
        public ImageView playerIMG;
        public TextView playerNameTV;
        public TextView playerScoreTV;
    }
}
