/*
 * Binds CommentAdapter to one product's comments by passing pid and the fixed third argument "2"
 * to its constructor.
 */
package com.torrilor.adapters;

import android.content.Context;

/**
 * 作品详情页的评论列表, 即作品 pid 的评论
 */
public class ProdouctCommentAdapter extends CommentAdapter {

    public ProdouctCommentAdapter(Context context, String pid) {
        super(context, pid, "2");
    }
}
