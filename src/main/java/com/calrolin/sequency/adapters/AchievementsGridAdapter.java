/*
 * Supplies grid cells for achievements taken from a list passed in by the caller. A cell layout is
 * inflated only when no recycled view is offered. Its child views are cached in a ViewHolder
 * stored as the view's tag, so later binds skip the lookups. Each bind sets the title and the
 * points text, then chooses the earned or not-yet-earned background and icon from the completion
 * percentage.
 */
package com.calrolin.sequency.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.data.BDArenaAchievementData;
import com.calrolin.sequency.FontManager;
import com.calrolin.sequency.R;
import com.calrolin.views.SquareImageView;
import com.calrolin.views.SquareRelativeLayout;

import java.util.List;

public class AchievementsGridAdapter extends BaseAdapter {

	/**
	 * Used both to reach the layout inflater service and to load fonts for new cells.
	 */
	private Context context;

	/**
	 * Held by reference as passed in, so getCount and getItem read the caller's current list; an
	 * empty list yields a grid with no cells.
	 */
	private List<BDArenaAchievementData> itemsList;


	public AchievementsGridAdapter(Context c, List<BDArenaAchievementData> list) {
		context = c;
		itemsList = list;
	}

	@Override
	public int getCount() {
		return itemsList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so ids do not tell items apart.
		return 0;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	View rowView = convertView;
    	ViewHolder vh;

        BDArenaAchievementData data =  (BDArenaAchievementData) getItem(position);

    	// A null convertView means there is no recycled cell to reuse, so one is inflated and its
    	// children are looked up once.
    	if (rowView == null) {

            // RECYCLE CONVERT VIEW ELEMENTS
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.view_grid_item_achievements, null);

            vh = new ViewHolder();

            vh.achievementBG = (SquareRelativeLayout)rowView.findViewById(R.id.achievement_bg);
            vh.achievementIMG = (SquareImageView)rowView.findViewById(R.id.achievement_img);
            vh.achievementTitleTV = (TextView)rowView.findViewById(R.id.achievement_title_tv);
            // The typefaces are set only at inflation; recycled cells keep them, so binds do not
            // set them again.
            vh.achievementTitleTV.setTypeface(FontManager.getSquareFont(context, FontManager.TYPEFACE_REGULAR));
            vh.achievementPointsTV = (TextView)rowView.findViewById(R.id.achievement_points_tv);
            vh.achievementPointsTV.setTypeface(FontManager.getSquareFont(context, FontManager.TYPEFACE_REGULAR));

            // The tag is what lets the else branch recover the holder from a recycled view.
            rowView.setTag(vh);
    	} else {

            vh = (ViewHolder) rowView.getTag();
        }

    	// SETUP VIEWS
    	vh.achievementTitleTV.setText(data.getAchievementTitle());
        // For example, an achievement worth 25 points shows "25 PTS".
        vh.achievementPointsTV.setText(String.valueOf(data.getPoints()) + " PTS");

        // The exact float comparison means only a value of exactly 100 counts as earned, so 99.9
        // still shows as pre-earned. Both branches set the background and the icon, so a recycled
        // cell never keeps the previous item's look.
        if (data.getPercentComplete() == 100.0f) {

            vh.achievementBG.setBackgroundResource(R.drawable.box_white_stroke_black);
            vh.achievementIMG.setImageResource(R.drawable.ic_achievement_earned);
        } else {

            vh.achievementBG.setBackgroundResource(R.drawable.box_greydark_stroke_black);
            vh.achievementIMG.setImageResource(R.drawable.ic_achievement_pre_earned);
        }

    	return rowView;
    }

	/**
	 * Caches one cell's child views so that binding a recycled cell does no findViewById calls.
	 */
	static class ViewHolder {

        public SquareRelativeLayout achievementBG;
        public SquareImageView achievementIMG;
        public TextView achievementTitleTV;
        public TextView achievementPointsTV;
    }
}
