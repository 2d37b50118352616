/*
 * Shows a recipe's comments as a SectionAdapter section: the base class supplies the header with
 * the comments label, and getRowView binds each comment into an item_comment row.
 */
package com.zalronex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalronex.android.R;
import com.zalronex.android.network.RecipeClient.Comment;

import java.util.List;

/**
 * The comments of a recipe's detail, under their header.
 */
public class CommentsAdapter extends SectionAdapter<Comment> {

	public CommentsAdapter(Context context, List<Comment> comments) {
		super(context, comments, R.string.RecipeComments_label);
	}

	@Override
	protected View getRowView(Comment item, View convertView, ViewGroup parent) {
		// A non-null convertView here is a row this method made earlier, since SectionAdapter
		// gives headers their own view type.
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
		}
		((RatingBar) row.findViewById(R.id.commentRating)).setRating(item.feedCommentNote);
		((TextView) row.findViewById(R.id.commentData)).setText(item.feedCommentData);
		((TextView) row.findViewById(R.id.commentTS)).setText(
				mContext.getString(R.string.RecipeComment_postedOnFormat, item.feedCommentTs, item.memberUserName));
		return row;
	}
}
